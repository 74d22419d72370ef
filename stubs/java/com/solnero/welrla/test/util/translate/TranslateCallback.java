package com.solnero.welrla.test.util.translate;

/** STAND-IN (with TranslateService): the result of one translation request. */
public interface TranslateCallback {
    void onSuccess(String result);

    void onError(String errorMsg);
}
