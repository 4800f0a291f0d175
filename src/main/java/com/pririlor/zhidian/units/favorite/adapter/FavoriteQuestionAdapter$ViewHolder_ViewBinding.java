/*
 * Fills the eight view fields of a FavoriteQuestionAdapter.ViewHolder by looking them up by
 * resource id in the row view, and nulls them on unbind. The constructor stores target first and
 * then performs the lookups. unbind works only once and throws if called again.
 */
package com.pririlor.zhidian.units.favorite.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.pririlor.zhidian.R;

public class FavoriteQuestionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind, after which the null value marks the binding as released.
   */
  private FavoriteQuestionAdapter.ViewHolder target;

  @UiThread
  public FavoriteQuestionAdapter$ViewHolder_ViewBinding(FavoriteQuestionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of a different class, makes this throw with the quoted field name.
    // The question row binds no start button, so its layout need not contain btn_start.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.linearContent = Utils.findRequiredViewAsType(source, R.id.linear_content, "field 'linearContent'", LinearLayout.class);
    target.imgDeleteBg = Utils.findRequiredViewAsType(source, R.id.img_delete_bg, "field 'imgDeleteBg'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    target.flDelete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'flDelete'", FrameLayout.class);
    target.messageSwipeMenu = Utils.findRequiredViewAsType(source, R.id.message_swipeMenu, "field 'messageSwipeMenu'", SwipeMenuLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteQuestionAdapter.ViewHolder target = this.target;
    // A repeated unbind call fails here instead of nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's view fields are null, so setData must not run on this holder again.
    target.tvTitle = null;
    target.tvType = null;
    target.tvTime = null;
    target.linearContent = null;
    target.imgDeleteBg = null;
    target.btnDelete = null;
    target.flDelete = null;
    target.messageSwipeMenu = null;
  }
}
