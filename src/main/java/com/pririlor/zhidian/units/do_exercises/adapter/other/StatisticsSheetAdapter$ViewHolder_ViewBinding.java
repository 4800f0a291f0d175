/*
 * Attaches a question group row's title text and inner question grid to the statistics sheet view
 * holder, and detaches both on unbind.
 */
package com.pririlor.zhidian.units.do_exercises.adapter.other;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class StatisticsSheetAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StatisticsSheetAdapter.ViewHolder target;

  @UiThread
  public StatisticsSheetAdapter$ViewHolder_ViewBinding(StatisticsSheetAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The holder's constructor uses recyclerView straight after binding to set its grid layout, so
    // this lookup must succeed first. Each lookup throws if its view is missing.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsSheetAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
  }
}
