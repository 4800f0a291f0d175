/*
 * Binds and clears the banner view of an Adverts row holder. The constructor finds R.id.banner as
 * an MZBannerView and stores it in the holder, and unbind nulls it; a second unbind throws because
 * target is already null.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;
import com.zhouwei.mzbanner.MZBannerView;

public class Adverts$ViewHolder_ViewBinding implements Unbinder {
  private Adverts.ViewHolder target;

  @UiThread
  public Adverts$ViewHolder_ViewBinding(Adverts.ViewHolder target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", MZBannerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Adverts.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
  }
}
