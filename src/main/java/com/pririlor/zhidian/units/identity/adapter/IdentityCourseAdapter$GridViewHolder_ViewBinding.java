/*
 * Binds the grid course holder's fields to the views in its item layout, and releases them again.
 * The constructor looks up each id in source and casts it to the field's type, failing if a view
 * is absent; the quoted field name goes into that failure's message. unbind may run only once: it
 * clears target first, so a second call throws, and then nulls every view field so the holder
 * keeps no references to the views.
 */
package com.pririlor.zhidian.units.identity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class IdentityCourseAdapter$GridViewHolder_ViewBinding implements Unbinder {
  private IdentityCourseAdapter.GridViewHolder target;

  @UiThread
  public IdentityCourseAdapter$GridViewHolder_ViewBinding(IdentityCourseAdapter.GridViewHolder target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvLearnNumber = Utils.findRequiredViewAsType(source, R.id.tv_learn_number, "field 'tvLearnNumber'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'parent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityCourseAdapter.GridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvType = null;
    target.tvLearnNumber = null;
    target.tvName = null;
    target.tvPrice = null;
    target.parent = null;
  }
}
