/*
 * Looks up the five row views of a ProductMixedAdapter.ViewHolder inside a source view and stores
 * them in the holder's fields, then clears those fields again on unbind. The constructor has to
 * run before the holder touches any of its views, and unbind can succeed only once per binding.
 */
package com.pririlor.zhidian.units.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class ProductMixedAdapter$ViewHolder_ViewBinding implements Unbinder {

    private ProductMixedAdapter.ViewHolder target;

    @UiThread
    public ProductMixedAdapter$ViewHolder_ViewBinding(ProductMixedAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup names the field it fills, so a missing id or a view of the wrong class can
        // be traced to that field in the failure message.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'", TextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", SuperButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductMixedAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.tvUserName = null;
        target.tvTips = null;
        target.tvTimes = null;
        target.btnConfirm = null;
    }
}
