/*
 * Binds HomeFragment's top bar and two lists from the inflated view by id, and wires the add and
 * notebook views to its onClick through debouncing listeners, which ignore a repeat click arriving
 * right after the first. unbind clears the fields and detaches those listeners.
 */
package com.solnero.welrla.test.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class HomeFragment_ViewBinding implements Unbinder
{
    private HomeFragment target;
    /**
     * Kept only so unbind can remove the listener set on this view; viewNotebook serves the same
     * purpose.
     */
    private View viewAdd;
    private View viewNotebook;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source)
    {
        this.target = target;
        // Each required lookup throws if the layout lacks the id or the view has another type, and
        // the quoted text names the member in the message.
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list'", RecyclerView.class);
        target.list2 = Utils.findRequiredViewAsType(source, R.id.list2, "field 'list2'", RecyclerView.class);
        View view;
        // The add id comes from the appcompat R class while notebook uses the app's own R,
        // matching the ids in HomeFragment's @OnClick list.
        view = Utils.findRequiredView(source, androidx.appcompat.R.id.add, "method 'onClick'");
        viewAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
      view = Utils.findRequiredView(source, R.id.notebook, "method 'onClick'");
      viewNotebook = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.onClick(clicked);
        }
      });
    }

    /**
     * Clears the fields and listeners, so the destroyed views are not kept; a second call throws.
     */
    @Override
    public void unbind()
    {
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.topbar = null;
        target.list = null;
        target.list2 = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewNotebook.setOnClickListener(null);
        viewNotebook = null;
    }
}
