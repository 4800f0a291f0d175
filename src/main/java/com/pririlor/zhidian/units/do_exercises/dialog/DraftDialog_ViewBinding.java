/*
 * Fills DraftDialog's seven view fields from the popup's view tree and nulls them again on unbind.
 * The one-argument constructor searches the dialog itself, which works because DraftDialog is a
 * View. The two-argument form takes any root view. Each lookup throws if its id is missing or the
 * view has another type, so a layout that drops one of these ids fails at binding.
 */
package com.pririlor.zhidian.units.do_exercises.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.widget.DrawView;

public class DraftDialog_ViewBinding implements Unbinder {
  private DraftDialog target;

  @UiThread
  public DraftDialog_ViewBinding(DraftDialog target) {
    this(target, target);
  }

  @UiThread
  public DraftDialog_ViewBinding(DraftDialog target, View source) {
    this.target = target;

    target.drawView = Utils.findRequiredViewAsType(source, R.id.drawView, "field 'drawView'", DrawView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btn_undo, "field 'btnUndo'", ImageView.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btn_redo, "field 'btnRedo'", ImageView.class);
    // Fetched without a type check because the field is declared as a plain View.
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawView = null;
    target.btnClose = null;
    target.btnUndo = null;
    target.btnClear = null;
    target.btnRedo = null;
    target.viewStatusBar = null;
    target.linearParent = null;
  }
}
