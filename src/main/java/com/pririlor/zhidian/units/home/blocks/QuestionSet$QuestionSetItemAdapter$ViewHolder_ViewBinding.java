/*
 * Binds the title, description and price text views of a product row in the question-set list, and
 * clears them again on unbind.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class QuestionSet$QuestionSetItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuestionSet.QuestionSetItemAdapter.ViewHolder target;

  @UiThread
  public QuestionSet$QuestionSetItemAdapter$ViewHolder_ViewBinding(QuestionSet.QuestionSetItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup fail with an exception naming the quoted
    // field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionSet.QuestionSetItemAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.tvPrice = null;
  }
}
