/*
 * Wires a recommendation cell's four views into a RecommendItemAdapter.ViewHolder and releases
 * them again in unbind(). A missing id or a view of the wrong type makes the constructor fail.
 */
package com.pririlor.zhidian.units.stores_product.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class RecommendItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendItemAdapter.ViewHolder target;

  @UiThread
  public RecommendItemAdapter$ViewHolder_ViewBinding(RecommendItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the view is absent or of another class; the quoted name only labels
    // the error.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendItemAdapter.ViewHolder target = this.target;
    // Calling unbind() twice throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvType = null;
    target.tvName = null;
    target.tvPrice = null;
  }
}
