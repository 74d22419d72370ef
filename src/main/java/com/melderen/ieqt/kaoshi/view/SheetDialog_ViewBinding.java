/*
 * A ButterKnife binding that finds the close button and the grid in the popup's views and stores
 * them in its public fields. unbind clears those fields and can run only once.
 */
package com.melderen.ieqt.kaoshi.view;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;

public class SheetDialog_ViewBinding implements Unbinder {
  private SheetDialog target;

  @UiThread
  public SheetDialog_ViewBinding(SheetDialog target) {
    // Uses the popup itself as the root view to search.
    this(target, target);
  }

  @UiThread
  public SheetDialog_ViewBinding(SheetDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type.
    target.iconClose = Utils.findRequiredViewAsType(source, R.id.icon_close, "field 'iconClose'", ImageButton.class);
    target.rvSheet = Utils.findRequiredViewAsType(source, R.id.rv_sheet, "field 'rvSheet'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SheetDialog target = this.target;
    // A second unbind throws because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconClose = null;
    target.rvSheet = null;
  }
}
