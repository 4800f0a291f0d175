/*
 * Fills a LifeImageDialog row holder's image and parent layout fields from the row view, and
 * clears them again on unbind.
 */
package com.pririlor.zhidian.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pririlor.zhidian.R;

public class LifeImageDialog$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private LifeImageDialog.Adapter.ViewHolder target;

  @UiThread
  public LifeImageDialog$Adapter$ViewHolder_ViewBinding(LifeImageDialog.Adapter.ViewHolder target,
      View source) {
    this.target = target;

    // The source is the row view passed to ButterKnife.bind. A missing id throws rather than
    // leaving the field null.
    target.ivIco = Utils.findRequiredViewAsType(source, R.id.iv_ico, "field 'ivIco'", ImageView.class);
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeImageDialog.Adapter.ViewHolder target = this.target;
    // Unbinding a second time throws, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIco = null;
    target.linearParent = null;
  }
}
