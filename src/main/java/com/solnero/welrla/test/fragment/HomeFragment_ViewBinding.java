package com.solnero.welrla.test.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds the three views of HomeFragment by id. Note that list comes from R.id.list1, not
 * R.id.list.
 */
public class HomeFragment_ViewBinding implements Unbinder
{
    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source)
    {
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list'", RecyclerView.class);
        target.list2 = Utils.findRequiredViewAsType(source, R.id.list2, "field 'list2'", RecyclerView.class);
        View view;
        // Both buttons forward to the same onClick, which tells them apart by getId().
        view = Utils.findRequiredView(source, androidx.appcompat.R.id.add, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
      view = Utils.findRequiredView(source, R.id.notebook, "method 'onClick'");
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
     * Leaves the fields and listeners set; nothing is released here.
     */
    @Override
    public void unbind()
    {
    }
}
