/*
 * Connects a subject group row holder to its views. On construction, the profession text, the
 * label strip and the nested list are looked up by id and assigned to the holder. Unbind nulls all
 * three, so the holder no longer refers to the row's views.
 */
package com.pririlor.zhidian.units.subjectgroup.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.donkingliang.labels.LabelsView;
import com.pririlor.zhidian.R;

public class SubjectGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
   private SubjectGroupAdapter.ViewHolder target;

   @UiThread
   public SubjectGroupAdapter$ViewHolder_ViewBinding(SubjectGroupAdapter.ViewHolder target, View view) {
      this.target = target;
      target.tvProfession = Utils.findRequiredViewAsType(view, R.id.tv_profession, "field 'tvProfession'", TextView.class);
      target.labels_sg = Utils.findRequiredViewAsType(view, R.id.labels_sg, "field 'labels_sg'", LabelsView.class);
      // The nested RecyclerView has to be assigned here, because the holder constructor sets its
      // layout manager right after binding.
      target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      SubjectGroupAdapter.ViewHolder target = this.target;
      // Releasing twice throws, because the first call already cleared the target.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tvProfession = null;
         target.labels_sg = null;
         target.recyclerView = null;
      }
   }
}
