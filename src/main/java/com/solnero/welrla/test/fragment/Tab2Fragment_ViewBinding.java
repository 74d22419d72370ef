/*
 * Binds Tab2Fragment's top bar and list from the inflated view by id; each lookup throws, with the
 * quoted text naming the field, if the layout lacks the view or the view has another type. No
 * click listeners are set, so unbind has only fields to clear.
 */
package com.solnero.welrla.test.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class Tab2Fragment_ViewBinding implements Unbinder
{
    private Tab2Fragment target;

    @UiThread
    public Tab2Fragment_ViewBinding(Tab2Fragment target, View source)
    {
        this.target = target;
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    /**
     * Clears the fields, so the destroyed views are not kept; a second call throws.
     */
    @Override
    public void unbind()
    {
        Tab2Fragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.topbar = null;
        target.list = null;
    }
}
