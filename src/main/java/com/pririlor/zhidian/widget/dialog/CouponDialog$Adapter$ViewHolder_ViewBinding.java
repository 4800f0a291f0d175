/*
 * Connects each field of CouponDialog.Adapter.ViewHolder to its view inside one coupon row, and
 * disconnects them again. The constructor looks up every id under the source view with
 * findRequiredViewAsType, which throws if a view is missing or has the wrong type. The quoted
 * field name only labels that error. unbind() nulls the same fields and is allowed once per
 * binding instance.
 */
package com.pririlor.zhidian.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.widget.CouponDashLine;

public class CouponDialog$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private CouponDialog.Adapter.ViewHolder target;

  @UiThread
  public CouponDialog$Adapter$ViewHolder_ViewBinding(CouponDialog.Adapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each id must exist under source, which is the row the holder inflates from
    // item_coupon_dialog.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.dashLine = Utils.findRequiredViewAsType(source, R.id.dash_line, "field 'dashLine'", CouponDashLine.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tvLimit'", TextView.class);
    target.btnHandle = Utils.findRequiredViewAsType(source, R.id.btn_handle, "field 'btnHandle'", TextView.class);
    target.linearHandle = Utils.findRequiredViewAsType(source, R.id.linear_handle, "field 'linearHandle'", LinearLayout.class);
    target.linearBg = Utils.findRequiredViewAsType(source, R.id.linear_bg, "field 'linearBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponDialog.Adapter.ViewHolder target = this.target;
    // A second unbind call throws because target is already cleared. Clearing this.target before
    // resetting the fields marks the binding as used even if the later steps are interrupted.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvType = null;
    target.tvDesc = null;
    target.tvTime = null;
    target.dashLine = null;
    target.tvAmount = null;
    target.tvUnit = null;
    target.tvLimit = null;
    target.btnHandle = null;
    target.linearHandle = null;
    target.linearBg = null;
  }
}
