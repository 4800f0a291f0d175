/*
 * Fills the nine view fields of a FavoriteExamAdapter.ViewHolder by resource id from an inflated
 * row, and clears them again on unbind. The constructor must finish before the holder touches its
 * fields. unbind may run once, and a second call throws.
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

public class FavoriteExamAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to reject repeated calls.
   */
  private FavoriteExamAdapter.ViewHolder target;

  @UiThread
  public FavoriteExamAdapter$ViewHolder_ViewBinding(FavoriteExamAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every id here is required: a missing view, or one of another class, makes the lookup throw
    // with the quoted field name in the message. Unlike the course row, this row binds no image or
    // description view.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", SuperButton.class);
    target.linearContent = Utils.findRequiredViewAsType(source, R.id.linear_content, "field 'linearContent'", LinearLayout.class);
    target.imgDeleteBg = Utils.findRequiredViewAsType(source, R.id.img_delete_bg, "field 'imgDeleteBg'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    target.flDelete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'flDelete'", FrameLayout.class);
    target.messageSwipeMenu = Utils.findRequiredViewAsType(source, R.id.message_swipeMenu, "field 'messageSwipeMenu'", SwipeMenuLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteExamAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the holder's fields, which marks this binder as used.
    this.target = null;

    // Releases the holder's view references, so its fields read null from here on.
    target.tvTitle = null;
    target.tvType = null;
    target.tvTime = null;
    target.btnStart = null;
    target.linearContent = null;
    target.imgDeleteBg = null;
    target.btnDelete = null;
    target.flDelete = null;
    target.messageSwipeMenu = null;
  }
}
