/*
 * Linear layout that wraps each listener given to setOnClickListener in FastClickListener before
 * passing it to LinearLayout.
 */
package com.netease.nis.quicklogin.view;

import android.view.View;
import android.widget.LinearLayout;

public class FastClickLinearLayout extends LinearLayout {

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(new FastClickListener(l));
    }

    protected FastClickLinearLayout() {
        super(null);
    }
}
