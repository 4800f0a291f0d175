/*
 * Connects the material holder to its text view. The constructor finds R.id.tv_material as a
 * TextView in the item view and stores it in tvMaterial, and unbind sets that field and the holder
 * reference to null.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class ExerciseMaterialAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExerciseMaterialAdapter.ViewHolder target;

  @UiThread
  public ExerciseMaterialAdapter$ViewHolder_ViewBinding(
      ExerciseMaterialAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvMaterial = Utils.findRequiredViewAsType(source, R.id.tv_material, "field 'tvMaterial'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseMaterialAdapter.ViewHolder target = this.target;
    // A repeat unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMaterial = null;
  }
}
