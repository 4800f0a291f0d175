/*
 * Connects an address row holder to its views. The constructor finds the name, address and edit
 * views in the row by id and stores them on the holder, and unbind clears them again.
 */
package com.pririlor.zhidian.units.address.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.utils.TagTextView;

public class AddressItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddressItemAdapter.ViewHolder target;

  @UiThread
  public AddressItemAdapter$ViewHolder_ViewBinding(AddressItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing or wrongly typed view fails with the quoted field name
    // in its message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TagTextView.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btnEdit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressItemAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvAddress = null;
    target.btnEdit = null;
  }
}
