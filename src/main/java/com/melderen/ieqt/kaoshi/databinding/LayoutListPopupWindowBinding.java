/*
 * Holds direct references to the popup layout's top bar, menu RecyclerView and root LinearLayout,
 * so callers need no findViewById. The constructor passes the binding component, root view and
 * local field count up to ViewDataBinding, then stores the three views. A concrete subclass
 * supplies those views.
 */
package com.melderen.ieqt.kaoshi.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Base of the binding of layout_list_popup_window, as the data-binding compiler writes it. */
public abstract class LayoutListPopupWindowBinding extends ViewDataBinding {
    public final ConstraintLayout llListPopupWindowMenuTop;
    public final RecyclerView rvMenu;
    public final LinearLayout rootLayout;

    protected LayoutListPopupWindowBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout llListPopupWindowMenuTop, RecyclerView rvMenu, LinearLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.llListPopupWindowMenuTop = llListPopupWindowMenuTop;
        this.rvMenu = rvMenu;
        this.rootLayout = rootLayout;
    }
}
