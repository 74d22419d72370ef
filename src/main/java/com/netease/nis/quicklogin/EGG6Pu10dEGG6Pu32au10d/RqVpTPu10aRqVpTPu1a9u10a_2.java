package com.netease.nis.quicklogin.EGG6Pu10dEGG6Pu32au10d;

import android.view.View;

import common.ui.base.base.extension.view.ClickUtils;

/** The FastClick views' click wrapper: a tap within the app's fast-click window is dropped. */
public class RqVpTPu10aRqVpTPu1a9u10a_2 implements View.OnClickListener {
    private final View.OnClickListener listener;

    public RqVpTPu10aRqVpTPu1a9u10a_2(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && !ClickUtils.isFastClick()) listener.onClick(v);
    }
}
