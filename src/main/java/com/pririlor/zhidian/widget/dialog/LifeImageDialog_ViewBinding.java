/*
 * Fills the LifeImageDialog's recycler and close-button fields from its own layout, and nulls them
 * on unbind.
 */
package com.pririlor.zhidian.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class LifeImageDialog_ViewBinding implements Unbinder {
  private LifeImageDialog target;

  @UiThread
  public LifeImageDialog_ViewBinding(LifeImageDialog target) {
    // The popup is itself a View, so it is the root searched for both ids.
    this(target, target);
  }

  @UiThread
  public LifeImageDialog_ViewBinding(LifeImageDialog target, View source) {
    this.target = target;

    // A missing or wrongly typed view throws here rather than leaving a null field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeImageDialog target = this.target;
    // Only the first unbind succeeds, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btnClose = null;
  }
}
