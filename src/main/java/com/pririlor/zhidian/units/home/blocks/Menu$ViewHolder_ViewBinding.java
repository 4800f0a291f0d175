/*
 * Binds and clears the list view inside the Menu row holder. The constructor finds R.id.rv as a
 * RecyclerView and stores it in the holder's recyclerView field, and unbind nulls it; calling
 * unbind twice throws.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class Menu$ViewHolder_ViewBinding implements Unbinder {
  private Menu.ViewHolder target;

  @UiThread
  public Menu$ViewHolder_ViewBinding(Menu.ViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Menu.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
