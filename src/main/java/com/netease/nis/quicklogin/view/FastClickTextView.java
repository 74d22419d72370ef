package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.netease.nis.quicklogin.EGG6Pu10dEGG6Pu32au10d.RqVpTPu10aRqVpTPu1a9u10a_2;

@SuppressLint("AppCompatCustomView")
public class FastClickTextView extends TextView {

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is always wrapped, so passing null still registers a non-null wrapper.
        super.setOnClickListener(new RqVpTPu10aRqVpTPu1a9u10a_2(l));
    }

    protected FastClickTextView() {
        super(null);
    }
}
