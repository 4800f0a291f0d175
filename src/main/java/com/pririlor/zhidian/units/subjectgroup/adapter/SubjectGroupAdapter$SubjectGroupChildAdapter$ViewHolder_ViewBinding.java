/*
 * Binds and releases the button view of a child subject group row. The constructor looks up
 * btn_subject_group in the row view, failing if it is missing or is not a SuperButton, and stores
 * it in the holder. Unbind clears both the holder field and the stored target.
 */
package com.pririlor.zhidian.units.subjectgroup.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;

public class SubjectGroupAdapter$SubjectGroupChildAdapter$ViewHolder_ViewBinding implements Unbinder {
   private SubjectGroupAdapter.SubjectGroupChildAdapter.ViewHolder target;

   @UiThread
   public SubjectGroupAdapter$SubjectGroupChildAdapter$ViewHolder_ViewBinding(SubjectGroupAdapter.SubjectGroupChildAdapter.ViewHolder target, View view) {
      this.target = target;
      target.btnSubjectGroup = Utils.findRequiredViewAsType(view, R.id.btn_subject_group, "field 'btnSubjectGroup'", SuperButton.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      SubjectGroupAdapter.SubjectGroupChildAdapter.ViewHolder target = this.target;
      // A second unbind finds the target already null and throws, so each binding can be released
      // only once.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.btnSubjectGroup = null;
      }
   }
}
