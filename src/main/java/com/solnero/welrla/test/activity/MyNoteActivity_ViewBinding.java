package com.solnero.welrla.test.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c;

import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MyNoteActivity_ViewBinding implements Unbinder {
    @UiThread
    public MyNoteActivity_ViewBinding(MyNoteActivity target, View source) {
        target.list = c.c(source, R.id.list, "field 'list'", RecyclerView.class);
        target.bannerView = c.c(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.topBar = c.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
    }
}
