/*
 * Looks up the five views of an order-details product row by id in the inflated row and stores
 * them in the holder's fields. On unbind it sets them to null so the holder stops referring to the
 * row's views. The tv_tag view is fetched as a SuperButton, so the layout must declare it as one
 * or the typed lookup throws.
 */
package com.pririlor.zhidian.units.user_order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class OrderDetailsProductItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderDetailsProductItemAdapter.ViewHolder target;

  @UiThread
  public OrderDetailsProductItemAdapter$ViewHolder_ViewBinding(OrderDetailsProductItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", SuperButton.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsProductItemAdapter.ViewHolder target = this.target;
    // A second unbind throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvName = null;
    target.tvTag = null;
    target.tvAmount = null;
    target.tvNumber = null;
  }
}
