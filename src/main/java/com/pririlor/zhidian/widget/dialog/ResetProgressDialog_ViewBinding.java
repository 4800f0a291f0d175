/*
 * Fills the title, start and reset text fields of a ResetProgressDialog from its layout, and nulls
 * them again on unbind.
 */
package com.pririlor.zhidian.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class ResetProgressDialog_ViewBinding implements Unbinder {
  private ResetProgressDialog target;

  @UiThread
  public ResetProgressDialog_ViewBinding(ResetProgressDialog target) {
    // The popup view itself is the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public ResetProgressDialog_ViewBinding(ResetProgressDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or is not a TextView, so the layout must contain all
    // three.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", TextView.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetProgressDialog target = this.target;
    // A second unbind throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnStart = null;
    target.btnReset = null;
  }
}
