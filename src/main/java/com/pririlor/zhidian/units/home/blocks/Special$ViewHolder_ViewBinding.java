/*
 * Connects the title, cover image, description and list views of a special block holder to its
 * fields; unbind releases all four, once only.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class Special$ViewHolder_ViewBinding implements Unbinder {
  private Special.ViewHolder target;

  @UiThread
  public Special$ViewHolder_ViewBinding(Special.ViewHolder target, View source) {
    this.target = target;

    // Any missing id or view of the wrong type makes construction fail with an exception naming
    // the quoted field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Special.ViewHolder target = this.target;
    // The target is read into a local first so its fields can still be cleared after the binding
    // drops it; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivCover = null;
    target.tvDesc = null;
    target.recyclerView = null;
  }
}
