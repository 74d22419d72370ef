package com.huawei.hms.support.account.request;

/** STAND-IN for HMS Account Kit's parameter builder (com.huawei.hms, not served here). */
public class AccountAuthParamsHelper {
    private final AccountAuthParams params;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.params = params;
    }

    public AccountAuthParams createParams() {
        // Hands back the params given, where HMS builds new params from the options set on the
        // helper.
        return params;
    }
}
