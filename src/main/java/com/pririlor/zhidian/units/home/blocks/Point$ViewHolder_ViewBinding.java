/*
 * Wires the five views of a Point block holder to their fields and releases them later. The
 * constructor looks each view up by id in the inflated row and assigns it. unbind clears the same
 * fields and may run only once per binding.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class Point$ViewHolder_ViewBinding implements Unbinder {
  private Point.ViewHolder target;

  @UiThread
  public Point$ViewHolder_ViewBinding(Point.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing or the view
    // has another type, so the layout must contain all five ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    target.tvPointSubject = Utils.findRequiredViewAsType(source, R.id.tv_point_subject, "field 'tvPointSubject'", TextView.class);
    target.tPointContinue = Utils.findRequiredViewAsType(source, R.id.tv_point_continue, "field 'tPointContinue'", TextView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Point.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvPointSubject = null;
    target.tPointContinue = null;
    target.viewEmpty = null;
    target.llContent = null;
  }
}
