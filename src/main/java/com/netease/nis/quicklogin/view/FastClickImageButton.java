package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;

import com.netease.nis.quicklogin.EGG6Pu10dEGG6Pu32au10d.RqVpTPu10aRqVpTPu1a9u10a_2;

@SuppressLint("AppCompatCustomView")
public class FastClickImageButton extends ImageButton {

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Every listener is wrapped before reaching ImageButton, so even a null argument registers
        // a non-null wrapper object.
        super.setOnClickListener(new RqVpTPu10aRqVpTPu1a9u10a_2(l));
    }

    protected FastClickImageButton() {
        super(null);
    }
}
