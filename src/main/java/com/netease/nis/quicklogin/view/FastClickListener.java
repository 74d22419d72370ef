/*
 * Wraps another listener and forwards a click only when that listener exists and
 * ClickUtils.isFastClick reports false; a null listener makes every click a no-op.
 */
package com.netease.nis.quicklogin.view;

import android.view.View;

import common.ui.base.base.extension.view.ClickUtils;

/** The FastClick views' click wrapper: a tap within the app's fast-click window is dropped. */
public class FastClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;

    public FastClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && !ClickUtils.isFastClick()) listener.onClick(v);
    }
}
