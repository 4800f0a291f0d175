/*
 * Binds the error-correction option row's button to its view holder and releases it again. The
 * constructor looks the button up in the row view, and unbind drops the reference.
 */
package com.pririlor.zhidian.units.do_exercises.adapter.other;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class ErrorCoeeectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ErrorCoeeectionAdapter.ViewHolder target;

  @UiThread
  public ErrorCoeeectionAdapter$ViewHolder_ViewBinding(ErrorCoeeectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout has no btn_subject_group view, or if that view is not a
    // SuperButton.
    target.btnSubjectGroup = Utils.findRequiredViewAsType(source, R.id.btn_subject_group, "field 'btnSubjectGroup'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorCoeeectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes a second unbind throw instead of silently running again.
    this.target = null;

    target.btnSubjectGroup = null;
  }
}
