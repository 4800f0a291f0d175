/*
 * Connects NotesAdapter.ViewHolder to its views. The constructor finds each bound view by id
 * inside the item view and stores it in the matching holder field, and unbind later clears those
 * fields. ButterKnife.bind in the holder's constructor finds this class by name and calls its
 * constructor. unbind may run only once per binding.
 */
package com.pririlor.zhidian.units.notes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class NotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotesAdapter.ViewHolder target;

  @UiThread
  public NotesAdapter$ViewHolder_ViewBinding(NotesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not of the given class, and the
    // quoted text names the field in that error; viewBorder uses the untyped lookup, so it stays a
    // plain View.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivDeleteIco = Utils.findRequiredViewAsType(source, R.id.iv_delete_ico, "field 'ivDeleteIco'", ImageView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.linearDelete = Utils.findRequiredViewAsType(source, R.id.linear_delete, "field 'linearDelete'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvQuestionTitle = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tvQuestionTitle'", TextView.class);
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NotesAdapter.ViewHolder target = this.target;
    // Clearing target before nulling the fields makes a second unbind fail here rather than run
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.ivDeleteIco = null;
    target.tvDelete = null;
    target.linearDelete = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvQuestionTitle = null;
    target.viewBorder = null;
  }
}
