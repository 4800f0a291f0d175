/*
 * Binds the four views of a menu button row by looking each id up in the row's view and storing it
 * in the holder's fields, then sets those fields back to null on unbind. The constructor must run
 * before any field is read, and unbind works only once.
 */
package com.pririlor.zhidian.units.user_center.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class UserCenterLineButtonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserCenterLineButtonAdapter.ViewHolder target;

  @UiThread
  public UserCenterLineButtonAdapter$ViewHolder_ViewBinding(UserCenterLineButtonAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or its view is not of the requested
    // class, so a layout mismatch fails here at bind time rather than later.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvLable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tvLable'", TextView.class);
    target.border = Utils.findRequiredView(source, R.id.border, "field 'border'");
    target.viewTips = Utils.findRequiredView(source, R.id.view_tips, "field 'viewTips'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterLineButtonAdapter.ViewHolder target = this.target;
    // The first unbind clears target, so a second call ends here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvLable = null;
    target.border = null;
    target.viewTips = null;
  }
}
