/*
 * ButterKnife binder: the constructor finds the required FrameLayout by id inside source and
 * assigns it to the activity's mSplashContainer. unbind leaves the field untouched.
 */
package com.melderen.ieqt.kaoshi.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class LauncherActivity_ViewBinding implements Unbinder {
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, 2131231797, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {

    }
}
