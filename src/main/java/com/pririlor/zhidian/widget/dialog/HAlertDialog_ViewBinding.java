/*
 * Binds an HAlertDialog to its layout: it looks up the title, content, both button and border
 * views by id, stores them in the dialog's fields, and sends clicks on both buttons to the
 * dialog's single onViewClicked. unbind undoes all of this and may run only once.
 */
package com.pririlor.zhidian.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class HAlertDialog_ViewBinding implements Unbinder {
  private HAlertDialog target;

  private View btnCancelView;

  private View btnSubmitView;

  @UiThread
  public HAlertDialog_ViewBinding(HAlertDialog target) {
    // The dialog window's decor view is the root searched for every id, so the dialog's content
    // must already be in place when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HAlertDialog_ViewBinding(final HAlertDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_tv_alert_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.dialog_tv_alert_content, "field 'tvContent'", TextView.class);
    // Each required lookup throws if the id is missing, and the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.dialog_btn_alert_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.dialog_btn_alert_cancel, "field 'btnCancel'", TextView.class);
    btnCancelView = view;
    // Both buttons share onViewClicked, so that method has to tell them apart by the clicked view.
    // The debouncing listener ignores clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_btn_alert_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.dialog_btn_alert_submit, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewButtonBorder = Utils.findRequiredView(source, R.id.dialog_view_button_border, "field 'viewButtonBorder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HAlertDialog target = this.target;
    // Unbinding a second time fails here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.btnCancel = null;
    target.btnSubmit = null;
    target.viewButtonBorder = null;

    // Removing the listeners drops the views' references to the dialog. The views are kept in
    // fields only for this step.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
