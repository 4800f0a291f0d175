/*
 * Links each view in one history-course row to its field on the adapter's ViewHolder, and later
 * clears those links. The constructor looks up every view id in the inflated row and fails if one
 * is missing or of the wrong class. unbind() reverses this and may run only once per binding.
 */
package com.pririlor.zhidian.units.history.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.widget.CircleProgress;

public class HistoryCouresAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value marks the bindings as already
   * cleared.
   */
  private HistoryCouresAdapter.ViewHolder target;

  @UiThread
  public HistoryCouresAdapter$ViewHolder_ViewBinding(HistoryCouresAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup takes the field name for its error message, so a layout lacking this id fails at
    // bind time with that name.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.tvItemDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_desc, "field 'tvItemDesc'", TextView.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    target.progressExercise = Utils.findRequiredViewAsType(source, R.id.progress_exercise, "field 'progressExercise'", CircleProgress.class);
    target.ivExercise = Utils.findRequiredViewAsType(source, R.id.iv_exercise, "field 'ivExercise'", ImageView.class);
    target.btnExercise = Utils.findRequiredViewAsType(source, R.id.btn_exercise, "field 'btnExercise'", RelativeLayout.class);
    target.btnHandle = Utils.findRequiredViewAsType(source, R.id.btn_handle, "field 'btnHandle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryCouresAdapter.ViewHolder target = this.target;
    // A second unbind() throws rather than passing without effect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder no longer keeps any of its row's views reachable.
    target.tvType = null;
    target.tvName = null;
    target.tvItemName = null;
    target.tvItemDesc = null;
    target.btnPlay = null;
    target.progressExercise = null;
    target.ivExercise = null;
    target.btnExercise = null;
    target.btnHandle = null;
  }
}
