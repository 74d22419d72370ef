package com.solnero.welrla.test.util.translate;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * STAND-IN for the online translation service that the translation tab calls (an outside host, not
 * reachable here): no translation is made; every request reports an error on the main thread.
 */
public class TranslateService {

    public static void translate(Fragment fragment, String text, String from, String to, TranslateCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError("翻译服务不可用"));
    }
}
