/*
 * Image button whose setOnClickListener wraps the given listener in FastClickListener, so the
 * platform receives the wrapper instead of the caller's listener.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;

@SuppressLint("AppCompatCustomView")
public class FastClickImageButton extends ImageButton {

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(new FastClickListener(l));
    }

    protected FastClickImageButton() {
        super(null);
    }
}
