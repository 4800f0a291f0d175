/*
 * Fills and clears the three text views of an income row holder; the constructor looks each view
 * up by id in the row view, and unbind drops them again.
 */
package com.pririlor.zhidian.units.factor.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class IncomeItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IncomeItemAdapter.ViewHolder target;

  @UiThread
  public IncomeItemAdapter$ViewHolder_ViewBinding(IncomeItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and the
    // quoted field name goes into that error.
    target.tvIncomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_income_title, "field 'tvIncomeTitle'", TextView.class);
    target.tvIncomeDesc = Utils.findRequiredViewAsType(source, R.id.tv_income_desc, "field 'tvIncomeDesc'", TextView.class);
    target.tvIncomeTotal = Utils.findRequiredViewAsType(source, R.id.tv_income_total, "field 'tvIncomeTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeItemAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIncomeTitle = null;
    target.tvIncomeDesc = null;
    target.tvIncomeTotal = null;
  }
}
