/*
 * Connects the line course holder's six view fields to the matching ids in its item view,
 * including the nested RecyclerView for teacher avatars. Each lookup is required and cast to the
 * declared type, so a layout missing one of these ids fails at construction with a message naming
 * the field. unbind clears target before nulling the fields, and a second call throws
 * IllegalStateException instead of clearing again.
 */
package com.pririlor.zhidian.units.identity.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class IdentityCourseAdapter$LineViewHolder_ViewBinding implements Unbinder {
  private IdentityCourseAdapter.LineViewHolder target;

  @UiThread
  public IdentityCourseAdapter$LineViewHolder_ViewBinding(IdentityCourseAdapter.LineViewHolder target, View source) {
    this.target = target;

    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerTeacher = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
    target.tvModus = Utils.findRequiredViewAsType(source, R.id.tv_modus, "field 'tvModus'", TextView.class);
    target.tvFreeTips = Utils.findRequiredViewAsType(source, R.id.tv_free_tips, "field 'tvFreeTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityCourseAdapter.LineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.recyclerTeacher = null;
    target.tvModus = null;
    target.tvFreeTips = null;
  }
}
