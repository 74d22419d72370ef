/*
 * Butter Knife binding that finds the required splash_container view in the given root and stores
 * it in LauncherActivity's mSplashContainer. unbind does nothing, so the field keeps its
 * reference.
 */
package com.solnero.welrla.test.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    @UiThread
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
