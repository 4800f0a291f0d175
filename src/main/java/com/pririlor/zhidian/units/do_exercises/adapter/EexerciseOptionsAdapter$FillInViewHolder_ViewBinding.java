/*
 * Binds the fill-in row holder's views by id and later releases them. The constructor looks up the
 * edit box, title and border inside the source view, and fails at once if any id is absent. unbind
 * drops the holder and nulls each field, and works once only.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;
import com.xw.repo.XEditText;

public class EexerciseOptionsAdapter$FillInViewHolder_ViewBinding implements Unbinder {
  private EexerciseOptionsAdapter.FillInViewHolder target;

  @UiThread
  public EexerciseOptionsAdapter$FillInViewHolder_ViewBinding(
      EexerciseOptionsAdapter.FillInViewHolder target, View source) {
    this.target = target;

    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", XEditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseOptionsAdapter.FillInViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released just
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
    target.tvTitle = null;
    target.viewBorder = null;
  }
}
