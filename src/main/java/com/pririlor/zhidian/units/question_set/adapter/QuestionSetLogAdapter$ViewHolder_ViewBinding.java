/*
 * Connects the item row's six views to the fields of QuestionSetLogAdapter.ViewHolder. The
 * constructor looks each one up by id in the source view and assigns it, and unbind nulls all six.
 * ViewHolder.setData reads these fields, so the binding must exist before any row is bound, which
 * ButterKnife.bind in the holder's constructor provides.
 */
package com.pririlor.zhidian.units.question_set.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class QuestionSetLogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuestionSetLogAdapter.ViewHolder target;

  @UiThread
  public QuestionSetLogAdapter$ViewHolder_ViewBinding(QuestionSetLogAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_type_icon, "field 'ivTypeIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // tv_trial is typed as SuperButton, so the layout must hold that class under this id or the
    // lookup throws.
    target.tvTrial = Utils.findRequiredViewAsType(source, R.id.tv_trial, "field 'tvTrial'", SuperButton.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ivOperate = Utils.findRequiredViewAsType(source, R.id.iv_operate, "field 'ivOperate'", ImageView.class);
    // lock_background is held as a plain TextView; the adapter uses its visibility as the row's
    // locked flag.
    target.lockBackground = Utils.findRequiredViewAsType(source, R.id.lock_background, "field 'lockBackground'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionSetLogAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so a repeated unbind hits the guard
    // above instead of touching the holder again.
    this.target = null;

    target.ivTypeIcon = null;
    target.tvName = null;
    target.tvTrial = null;
    target.tvDesc = null;
    target.ivOperate = null;
    target.lockBackground = null;
  }
}
