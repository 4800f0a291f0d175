/*
 * Binds the three views of an order product row into a ViewHolder's fields and clears them again.
 * The constructor looks each view up by id in the row and stores it on the target, and unbind sets
 * those fields back to null. unbind works once per binding.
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

public class OrderProductItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderProductItemAdapter.ViewHolder target;

  @UiThread
  public OrderProductItemAdapter$ViewHolder_ViewBinding(OrderProductItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderProductItemAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvName = null;
    target.tvTag = null;
  }
}
