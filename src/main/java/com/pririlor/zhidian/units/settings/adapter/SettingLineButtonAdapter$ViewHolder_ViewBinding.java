/*
 * Binds SettingLineButtonAdapter.ViewHolder to its item layout: the constructor looks up the label
 * TextView and the border view in the source view and assigns them to the holder, and unbind sets
 * those fields back to null so the holder no longer refers to the views.
 */
package com.pririlor.zhidian.units.settings.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class SettingLineButtonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingLineButtonAdapter.ViewHolder target;

  @UiThread
  public SettingLineButtonAdapter$ViewHolder_ViewBinding(SettingLineButtonAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvLable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tvLable'", TextView.class);
    target.border = Utils.findRequiredView(source, R.id.border, "field 'border'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingLineButtonAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLable = null;
    target.border = null;
  }
}
