/*
 * Binds the tv_text label of a question cell in the answer sheet grid to its view holder and
 * clears it on unbind. The holder's constructor triggers this binding through ButterKnife.bind. A
 * second unbind throws because target is already null.
 */
package com.pririlor.zhidian.units.do_exercises.adapter.other;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class StatisticsSheetAdapter$SheetQustionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StatisticsSheetAdapter.SheetQustionAdapter.ViewHolder target;

  @UiThread
  public StatisticsSheetAdapter$SheetQustionAdapter$ViewHolder_ViewBinding(
      StatisticsSheetAdapter.SheetQustionAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the cell layout lacks tv_text or if that view is not a TextView.
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsSheetAdapter.SheetQustionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
