/*
 * Binds and clears the title view of a SubjectEditAdapter row holder. The constructor finds
 * R.id.tv_title in the row view and stores it in the holder's tvTitle field, and unbind drops both
 * that reference and the holder.
 */
package com.pririlor.zhidian.units.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class SubjectEditAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubjectEditAdapter.ViewHolder target;

  @UiThread
  public SubjectEditAdapter$ViewHolder_ViewBinding(SubjectEditAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectEditAdapter.ViewHolder target = this.target;
    // unbind may run once only: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
