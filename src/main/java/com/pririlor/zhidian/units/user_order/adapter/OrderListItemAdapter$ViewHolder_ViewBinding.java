/*
 * Binds the six views of an order list row, including the nested product RecyclerView, by looking
 * up required ids in the row view and assigning them to the holder's fields. unbind clears all six
 * and the target reference. It may run only once, since a later call finds target null and throws
 * IllegalStateException.
 */
package com.pririlor.zhidian.units.user_order.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class OrderListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderListItemAdapter.ViewHolder target;

  @UiThread
  public OrderListItemAdapter$ViewHolder_ViewBinding(OrderListItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    // The holder's constructor sets a layout manager on recyclerProduct right after this binding
    // runs, so the lookup has to succeed before that call.
    target.recyclerProduct = Utils.findRequiredViewAsType(source, R.id.recycler_product, "field 'recyclerProduct'", RecyclerView.class);
    target.tvProductTotal = Utils.findRequiredViewAsType(source, R.id.tv_product_total, "field 'tvProductTotal'", TextView.class);
    target.tvAmountLabel = Utils.findRequiredViewAsType(source, R.id.tv_amount_label, "field 'tvAmountLabel'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any repeated unbind is stopped by the null check
    // above.
    this.target = null;

    target.tvOrderNo = null;
    target.tvOrderStatus = null;
    target.recyclerProduct = null;
    target.tvProductTotal = null;
    target.tvAmountLabel = null;
    target.tvAmount = null;
  }
}
