package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * STAND-IN for XPopup's BasePopupView (com.lxj.xpopup, not served here): a FrameLayout that holds the
 * getImplLayoutId() layout. The first show() inflates it and calls onCreate(); every show() puts the view in a
 * Dialog, dismiss() closes it.
 */
public class BasePopupView extends FrameLayout {
    // options, set by XPopup.Builder.asCustom
    public View atView;
    public boolean hasShadowBg = true;
    public boolean isDestroyOnDismiss;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;

    private boolean created;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** A height cap in pixels; 0 means none. */
    protected int getMaxHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (!isShow()) {
            // Shows at once with no animation, unlike XPopup, which animates the popup and its
            // shadow in.
            open();
        }
        return this;
    }

    protected void open() {
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setCancelable(dismissOnBackPressed);
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
            // back key or outside touch closes the dialog itself; dismiss() still runs for subclasses
            dialog.setOnCancelListener(d -> dismiss());
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!hasShadowBg) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            placeWindow(window);
        }
        dialog.show();
    }

    /** Lays out the dialog window; the default centres it. */
    protected void placeWindow(Window window) {
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        // Closes at once, without XPopup's dismiss animation or its onDismiss() callback.
        dialog.dismiss();
        if (isDestroyOnDismiss) {
            detach();
            dialog = null;
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /** Takes the view out of its old window so that the next show() can put it in a new one. */
    protected void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxHeight();
        if (max > 0) {
            int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? max : Math.min(max, MeasureSpec.getSize(heightMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
