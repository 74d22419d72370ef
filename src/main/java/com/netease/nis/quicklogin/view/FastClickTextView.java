/*
 * Text view that routes setOnClickListener through FastClickListener, so the platform holds the
 * wrapper rather than the caller's listener.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class FastClickTextView extends TextView {

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(new FastClickListener(l));
    }

    protected FastClickTextView() {
        super(null);
    }
}
