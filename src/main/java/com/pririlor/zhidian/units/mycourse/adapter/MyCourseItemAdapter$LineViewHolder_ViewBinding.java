/*
 * Connects the views of a course row holder to their fields and clears them again. Each lookup is
 * required, so a missing id fails at bind time. `unbind()` works only once.
 */
package com.pririlor.zhidian.units.mycourse.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class MyCourseItemAdapter$LineViewHolder_ViewBinding implements Unbinder {
  private MyCourseItemAdapter.LineViewHolder target;

  @UiThread
  public MyCourseItemAdapter$LineViewHolder_ViewBinding(MyCourseItemAdapter.LineViewHolder target,
      View source) {
    this.target = target;

    // The `tvType` field is bound to `R.id.tv_words`, not to a "type" id.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_words, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerTeacher = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
    target.tvLearnProgress = Utils.findRequiredViewAsType(source, R.id.tv_learn_progress, "field 'tvLearnProgress'", TextView.class);
    target.tvModus = Utils.findRequiredViewAsType(source, R.id.tv_modus, "field 'tvModus'", TextView.class);
    // The button uses a `SuperButton` so the holder can apply theme shape colours.
    target.btn_start = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btn_start'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseItemAdapter.LineViewHolder target = this.target;
    // Guards against a second `unbind()`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.recyclerTeacher = null;
    target.tvLearnProgress = null;
    target.tvModus = null;
    target.btn_start = null;
  }
}
