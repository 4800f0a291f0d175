/*
 * Connects the answer sheet's question cell holder to its number label. The constructor finds
 * R.id.tv_text in the given item view, checked as a TextView, and stores it in the holder's
 * tvText, and unbind later clears that field and drops the holder reference.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class EexerciseSheetAdapter$SheetQustionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EexerciseSheetAdapter.SheetQustionAdapter.ViewHolder target;

  @UiThread
  public EexerciseSheetAdapter$SheetQustionAdapter$ViewHolder_ViewBinding(
      EexerciseSheetAdapter.SheetQustionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseSheetAdapter.SheetQustionAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
