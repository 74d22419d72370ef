/*
 * Image view that wraps each listener passed to setOnClickListener in FastClickListener before
 * registering it with the platform. The three constructors only forward to ImageView's matching
 * constructors, so the view can be built from code or inflated from layout XML with attributes or
 * a default style attribute.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class FastClickImageView extends ImageView {
    public FastClickImageView(Context context) {
        super(context);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(new FastClickListener(l));
    }

    public FastClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
