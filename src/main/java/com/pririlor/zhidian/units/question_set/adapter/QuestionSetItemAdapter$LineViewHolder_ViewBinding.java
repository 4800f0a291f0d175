/*
 * Binds and releases the views of a QuestionSetItemAdapter.LineViewHolder. The constructor looks
 * up each required view in the holder's item view by id and casts it to the field's type, and
 * unbind() clears the same seven fields. Each binding can be unbound once.
 */
package com.pririlor.zhidian.units.question_set.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class QuestionSetItemAdapter$LineViewHolder_ViewBinding implements Unbinder {
  private QuestionSetItemAdapter.LineViewHolder target;

  @UiThread
  public QuestionSetItemAdapter$LineViewHolder_ViewBinding(QuestionSetItemAdapter.LineViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the quoted field in the message.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerTeacher = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvModus = Utils.findRequiredViewAsType(source, R.id.tv_modus, "field 'tvModus'", TextView.class);
    target.tvLearnNumber = Utils.findRequiredViewAsType(source, R.id.tv_learn_number, "field 'tvLearnNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionSetItemAdapter.LineViewHolder target = this.target;
    // A second unbind() fails here because the target reference was already cleared by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to its views.
    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.recyclerTeacher = null;
    target.tvPrice = null;
    target.tvModus = null;
    target.tvLearnNumber = null;
  }
}
