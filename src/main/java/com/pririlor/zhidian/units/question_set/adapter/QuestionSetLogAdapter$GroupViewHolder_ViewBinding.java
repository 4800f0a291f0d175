/*
 * Looks up the group header's label view inside a row view, stores it on the holder, and clears
 * that reference again on unbind so the holder no longer points at the view.
 */
package com.pririlor.zhidian.units.question_set.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class QuestionSetLogAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private QuestionSetLogAdapter.GroupViewHolder target;

  @UiThread
  public QuestionSetLogAdapter$GroupViewHolder_ViewBinding(QuestionSetLogAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if tv_label is missing or is not a TextView, and the quoted
    // field name goes into that error message.
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionSetLogAdapter.GroupViewHolder target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
  }
}
