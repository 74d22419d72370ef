package com.solnero.welrla.test.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds only the two fields. Item taps are wired in Tab2Fragment.initList, not here.
 */
public class Tab2Fragment_ViewBinding implements Unbinder
{
    @UiThread
    public Tab2Fragment_ViewBinding(Tab2Fragment target, View source)
    {
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
    }
}
