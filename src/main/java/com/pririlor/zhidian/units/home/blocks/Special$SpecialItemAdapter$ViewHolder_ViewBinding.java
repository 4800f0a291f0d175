/*
 * Binds the type icon and title of a product row in the special block list, and clears both
 * references on unbind.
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

public class Special$SpecialItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Special.SpecialItemAdapter.ViewHolder target;

  @UiThread
  public Special$SpecialItemAdapter$ViewHolder_ViewBinding(Special.SpecialItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view has another
    // type.
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Special.SpecialItemAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivType = null;
    target.tvTitle = null;
  }
}
