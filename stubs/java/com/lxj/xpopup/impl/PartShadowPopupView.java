package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lxj.xpopup.core.BasePopupView;

/**
 * STAND-IN for XPopup's PartShadowPopupView (com.lxj.xpopup, not served here): a full-width popup that drops
 * down below its atView in a PopupWindow (in a dialog when it has no atView).
 */
public class PartShadowPopupView extends BasePopupView {
    private PopupWindow window;
    private boolean closing;

    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected void open() {
        if (atView == null) {
            super.open();
            return;
        }
        if (window == null) {
            window = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Transparent, with no shade: XPopup's version darkens the screen area below atView.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(dismissOnTouchOutside);
            // closed by an outside touch or the back key: run dismiss() for subclasses too
            window.setOnDismissListener(() -> {
                if (!closing) {
                    dismiss();
                }
            });
        }
        window.showAsDropDown(atView);
    }

    @Override
    public void dismiss() {
        if (window == null) {
            super.dismiss();
            return;
        }
        closing = true;
        window.dismiss();
        closing = false;
        if (isDestroyOnDismiss) {
            detach();
            window = null;
        }
    }

    @Override
    public boolean isShow() {
        return window != null ? window.isShowing() : super.isShow();
    }
}
