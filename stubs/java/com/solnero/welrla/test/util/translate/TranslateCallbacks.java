package com.solnero.welrla.test.util.translate;

import android.util.Log;

/** STAND-IN (with TranslateService): the default handling of a failed translation, which logs it. */
public class TranslateCallbacks {

    public static void handleError(TranslateCallback callback, String errorMsg) {
        Log.w("TranslateService", errorMsg);
    }
}
