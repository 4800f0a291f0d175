/*
 * Connects each field of a message-list row holder to its view in the inflated row, and clears
 * those fields again. The constructor looks up every view by resource id and casts it to the
 * field's type. With Butter Knife's `findRequiredView` helpers, a missing id makes binding fail
 * right away instead of leaving a null field. `unbind()` releases all the views and may run only
 * once for each binding.
 */
package com.pririlor.zhidian.units.message.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.pririlor.zhidian.R;

public class MessageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageListAdapter.ViewHolder target;

  @UiThread
  public MessageListAdapter$ViewHolder_ViewBinding(MessageListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.messageTvTime = Utils.findRequiredViewAsType(source, R.id.message_tv_time, "field 'messageTvTime'", SuperButton.class);
    // Bound as a plain `View` with no cast, because the holder only changes its background.
    target.viewUnRead = Utils.findRequiredView(source, R.id.view_unRead, "field 'viewUnRead'");
    target.messageTvTitle = Utils.findRequiredViewAsType(source, R.id.message_tv_title, "field 'messageTvTitle'", TextView.class);
    target.messageTvDesc = Utils.findRequiredViewAsType(source, R.id.message_tv_desc, "field 'messageTvDesc'", TextView.class);
    target.linearContent = Utils.findRequiredViewAsType(source, R.id.linear_content, "field 'linearContent'", LinearLayout.class);
    target.imgDeleteBg = Utils.findRequiredViewAsType(source, R.id.img_delete_bg, "field 'imgDeleteBg'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    target.flDelete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'flDelete'", FrameLayout.class);
    target.linearCmd = Utils.findRequiredViewAsType(source, R.id.linear_cmd, "field 'linearCmd'", LinearLayout.class);
    target.messageSwipeMenu = Utils.findRequiredViewAsType(source, R.id.message_swipeMenu, "field 'messageSwipeMenu'", SwipeMenuLayout.class);
    target.tvLookDetail = Utils.findRequiredViewAsType(source, R.id.tv_look_detail, "field 'tvLookDetail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListAdapter.ViewHolder target = this.target;
    // A second `unbind()` fails here, since `target` was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so an exception during clearing
    // cannot lead to a repeat unbind.
    this.target = null;

    target.messageTvTime = null;
    target.viewUnRead = null;
    target.messageTvTitle = null;
    target.messageTvDesc = null;
    target.linearContent = null;
    target.imgDeleteBg = null;
    target.btnDelete = null;
    target.flDelete = null;
    target.linearCmd = null;
    target.messageSwipeMenu = null;
    target.tvLookDetail = null;
  }
}
