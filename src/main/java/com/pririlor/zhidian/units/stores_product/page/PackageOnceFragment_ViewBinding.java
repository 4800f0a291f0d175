/*
 * Binds the fragment's four view fields by id when it is constructed with the fragment's root
 * view, and clears them again on unbind. Binding fails if a view is missing or has another type.
 * unbind may run only once.
 */
package com.pririlor.zhidian.units.stores_product.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.pdu.base.URLActionWebView;

public class PackageOnceFragment_ViewBinding implements Unbinder {
  private PackageOnceFragment target;

  @UiThread
  public PackageOnceFragment_ViewBinding(PackageOnceFragment target, View source) {
    this.target = target;

    target.tvRecommendLable = Utils.findRequiredViewAsType(source, R.id.tv_recommend_lable, "field 'tvRecommendLable'", TextView.class);
    target.recyclerViewRecommend = Utils.findRequiredViewAsType(source, R.id.recyclerView_recommend, "field 'recyclerViewRecommend'", RecyclerView.class);
    target.linearRecommend = Utils.findRequiredViewAsType(source, R.id.linear_recommend, "field 'linearRecommend'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", URLActionWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PackageOnceFragment target = this.target;
    // target doubles as the bound flag; it is nulled before the fields are, so a second unbind
    // call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecommendLable = null;
    target.recyclerViewRecommend = null;
    target.linearRecommend = null;
    target.webView = null;
  }
}
