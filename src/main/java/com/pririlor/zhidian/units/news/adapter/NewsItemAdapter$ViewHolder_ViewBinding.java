/*
 * Connects a NewsItemAdapter.ViewHolder to the views of its row. The constructor finds each of the
 * eight views by id within source and stores it in the holder's field, and unbind clears them
 * again. unbind may be called only once after construction, because it drops the holder reference
 * and a second call throws.
 */
package com.pririlor.zhidian.units.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class NewsItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewsItemAdapter.ViewHolder target;

  @UiThread
  public NewsItemAdapter$ViewHolder_ViewBinding(NewsItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description if the id is missing or the view is of
    // another type, so mismatches surface as soon as the row is created.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvBrowse = Utils.findRequiredViewAsType(source, R.id.tv_browse, "field 'tvBrowse'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    // btnLike is looked up as a LinearLayout, so the row's like control must be that container
    // type and not a button widget.
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btnLike'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivCoverBig = Utils.findRequiredViewAsType(source, R.id.iv_cover_big, "field 'ivCoverBig'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsItemAdapter.ViewHolder target = this.target;
    // Guards against a double unbind by failing loudly instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvBrowse = null;
    target.tvComment = null;
    target.tvLike = null;
    target.btnLike = null;
    target.tvTime = null;
    target.ivCoverBig = null;
  }
}
