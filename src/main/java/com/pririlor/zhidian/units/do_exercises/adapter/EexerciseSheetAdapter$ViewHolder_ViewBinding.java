/*
 * Connects a sheet group holder to its layout. The constructor finds the title TextView and the
 * nested RecyclerView in the item view and stores them on the holder, and unbind sets both fields
 * and the holder reference to null so the views are not kept after release.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class EexerciseSheetAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EexerciseSheetAdapter.ViewHolder target;

  @UiThread
  public EexerciseSheetAdapter$ViewHolder_ViewBinding(EexerciseSheetAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseSheetAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
  }
}
