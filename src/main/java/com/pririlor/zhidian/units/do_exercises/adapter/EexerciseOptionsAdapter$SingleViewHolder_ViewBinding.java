/*
 * Binds the single-choice row holder's views by id and later releases them. The constructor finds
 * the mark, result icon, content text and parent layout in the source view, and fails fast if an
 * id is absent or has the wrong type. unbind nulls all four fields once.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class EexerciseOptionsAdapter$SingleViewHolder_ViewBinding implements Unbinder {
  private EexerciseOptionsAdapter.SingleViewHolder target;

  @UiThread
  public EexerciseOptionsAdapter$SingleViewHolder_ViewBinding(
      EexerciseOptionsAdapter.SingleViewHolder target, View source) {
    this.target = target;

    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", ImageView.class);
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.relativeParent = Utils.findRequiredViewAsType(source, R.id.relative_parent, "field 'relativeParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseOptionsAdapter.SingleViewHolder target = this.target;
    // A repeated call finds target already null and throws instead of clearing fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMark = null;
    target.ivResult = null;
    target.tvContent = null;
    target.relativeParent = null;
  }
}
