/*
 * Finds eight views of a DownloadCourseItemAdapter.ViewHolder by id in the item's root view,
 * including the delete background and delete button, and stores each in the holder's matching
 * field. unbind nulls exactly those eight fields. The constructor runs on the UI thread once per
 * holder, and unbind may be called only once.
 */
package com.pririlor.zhidian.units.mydownload.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.pririlor.zhidian.R;

public class DownloadCourseItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadCourseItemAdapter.ViewHolder target;

  @UiThread
  public DownloadCourseItemAdapter$ViewHolder_ViewBinding(DownloadCourseItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing from the layout or the view has
    // another class. The ids here must match item_course_download_item, or building the holder
    // fails.
    target.ivIco = Utils.findRequiredViewAsType(source, R.id.iv_ico, "field 'ivIco'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.imgDeleteBg = Utils.findRequiredViewAsType(source, R.id.img_delete_bg, "field 'imgDeleteBg'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    target.flDelete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'flDelete'", FrameLayout.class);
    target.messageSwipeMenu = Utils.findRequiredViewAsType(source, R.id.message_swipeMenu, "field 'messageSwipeMenu'", SwipeMenuLayout.class);
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadCourseItemAdapter.ViewHolder target = this.target;
    // Clearing target first turns any second unbind into this exception rather than a silent
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the holder stop pointing at the item's views after unbinding.
    target.ivIco = null;
    target.tvName = null;
    target.tvDesc = null;
    target.imgDeleteBg = null;
    target.btnDelete = null;
    target.flDelete = null;
    target.messageSwipeMenu = null;
    target.linearParent = null;
  }
}
