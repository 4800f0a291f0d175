/*
 * Binds and releases the five views of a promoter row holder: the constructor finds each by id in
 * the row view, checking its type, and unbind sets every field back to null so the holder no
 * longer refers to the views.
 */
package com.pririlor.zhidian.units.factor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class PromoteItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PromoteItemAdapter.ViewHolder target;

  @UiThread
  public PromoteItemAdapter$ViewHolder_ViewBinding(PromoteItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    // The commission view is looked up as a SuperButton, so the layout must use that widget under
    // this id or binding throws.
    target.tvCommissionRate = Utils.findRequiredViewAsType(source, R.id.tv_commission_rate, "field 'tvCommissionRate'", SuperButton.class);
    target.tvUserTag = Utils.findRequiredViewAsType(source, R.id.tv_user_tag, "field 'tvUserTag'", TextView.class);
    target.ivArrowRight = Utils.findRequiredViewAsType(source, R.id.iv_arrow_right, "field 'ivArrowRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoteItemAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws here, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserAvatar = null;
    target.tvUserName = null;
    target.tvCommissionRate = null;
    target.tvUserTag = null;
    target.ivArrowRight = null;
  }
}
