/*
 * Connects PointItemAdapter.ViewHolder to the thirteen views of its row layout. The constructor
 * finds each view by id inside the item view and assigns the matching holder field, and unbind
 * releases them all. ButterKnife.bind in the holder's constructor finds this class by name and
 * calls its constructor. unbind works only once per binding.
 */
package com.pririlor.zhidian.units.point.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.widget.CircleProgress;
import com.pririlor.zhidian.widget.DashLineView;

public class PointItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PointItemAdapter.ViewHolder target;

  @UiThread
  public PointItemAdapter$ViewHolder_ViewBinding(PointItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view's class does not match, and the quoted
    // text names the field in that error. btnExercise and linearFold are cast to RelativeLayout,
    // so the layout has to declare them with that type.
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", DashLineView.class);
    target.btnFold = Utils.findRequiredViewAsType(source, R.id.btn_fold, "field 'btnFold'", SuperButton.class);
    target.imgFold = Utils.findRequiredViewAsType(source, R.id.img_fold, "field 'imgFold'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.progressExercise = Utils.findRequiredViewAsType(source, R.id.progress_exercise, "field 'progressExercise'", CircleProgress.class);
    target.ivExercise = Utils.findRequiredViewAsType(source, R.id.iv_exercise, "field 'ivExercise'", ImageView.class);
    target.btnExercise = Utils.findRequiredViewAsType(source, R.id.btn_exercise, "field 'btnExercise'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // viewBorder and viewPerch use the untyped lookup and are kept as plain View.
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
    target.viewPerch = Utils.findRequiredView(source, R.id.view_perch, "field 'viewPerch'");
    target.linearFold = Utils.findRequiredViewAsType(source, R.id.linear_fold, "field 'linearFold'", RelativeLayout.class);
    target.btnLock = Utils.findRequiredViewAsType(source, R.id.btn_lock, "field 'btnLock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointItemAdapter.ViewHolder target = this.target;
    // Nulling target first makes any later unbind throw here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLine = null;
    target.btnFold = null;
    target.imgFold = null;
    target.tvName = null;
    target.tvDesc = null;
    target.progressExercise = null;
    target.ivExercise = null;
    target.btnExercise = null;
    target.recyclerView = null;
    target.viewBorder = null;
    target.viewPerch = null;
    target.linearFold = null;
    target.btnLock = null;
  }
}
