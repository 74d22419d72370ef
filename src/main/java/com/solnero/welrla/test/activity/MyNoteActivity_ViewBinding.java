/*
 * Butter Knife binding for MyNoteActivity. For each of the list, bannerView and topBar fields it
 * finds the required view by id in the source root and casts it to the field's type. unbind does
 * nothing, so all three fields stay set.
 */
package com.solnero.welrla.test.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MyNoteActivity_ViewBinding implements Unbinder {
    @UiThread
    public MyNoteActivity_ViewBinding(MyNoteActivity target, View source) {
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
    }
}
