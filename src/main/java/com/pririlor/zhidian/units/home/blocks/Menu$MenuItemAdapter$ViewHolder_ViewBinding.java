/*
 * Binds and clears the icon and name views of one Menu grid item. The constructor finds
 * R.id.iv_icon as an ImageView and R.id.tv_name as a TextView and stores them in the holder's
 * fields. unbind nulls both fields and the holder reference, so a second call throws
 * IllegalStateException.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class Menu$MenuItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Menu.MenuItemAdapter.ViewHolder target;

  @UiThread
  public Menu$MenuItemAdapter$ViewHolder_ViewBinding(Menu.MenuItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Menu.MenuItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
  }
}
