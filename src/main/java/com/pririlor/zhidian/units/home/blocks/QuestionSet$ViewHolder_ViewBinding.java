/*
 * Connects the title, more button and list views of a question-set block holder to their fields;
 * unbind releases them, once only.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class QuestionSet$ViewHolder_ViewBinding implements Unbinder {
  private QuestionSet.ViewHolder target;

  @UiThread
  public QuestionSet$ViewHolder_ViewBinding(QuestionSet.ViewHolder target, View source) {
    this.target = target;

    // Lookups fail with an exception naming the quoted field when the id is missing or the view is
    // of another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionSet.ViewHolder target = this.target;
    // The binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnMore = null;
    target.recyclerView = null;
  }
}
