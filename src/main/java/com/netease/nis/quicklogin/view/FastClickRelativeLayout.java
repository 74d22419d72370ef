package com.netease.nis.quicklogin.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.netease.nis.quicklogin.EGG6Pu10dEGG6Pu32au10d.RqVpTPu10aRqVpTPu1a9u10a_2;

public class FastClickRelativeLayout extends RelativeLayout {

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is always wrapped; a null argument still registers a non-null wrapper.
        super.setOnClickListener(new RqVpTPu10aRqVpTPu1a9u10a_2(l));
    }

    protected FastClickRelativeLayout() {
        super(null);
    }
}
