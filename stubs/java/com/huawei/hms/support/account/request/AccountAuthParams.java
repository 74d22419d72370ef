package com.huawei.hms.support.account.request;

/** STAND-IN for HMS Account Kit's sign-in parameters (com.huawei.hms, not served here). */
public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();
}
