package com.netease.nis.quicklogin.listener;

/** STAND-IN for NetEase's one-click login SDK (com.netease.nis.quicklogin, not served here): the token callback. */
public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String YDToken, String accessCode);

    void onGetTokenError(String YDToken, String msg);

    void onCancelGetToken();
}
