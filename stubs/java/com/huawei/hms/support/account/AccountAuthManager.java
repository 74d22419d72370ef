package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

/**
 * STAND-IN for HMS Account Kit (com.huawei.hms, not served here): there is no Huawei account service on this
 * device, so signing in never succeeds.
 */
public class AccountAuthManager {
    /** Status of every sign-in here: the account service is missing. */
    public static final int SERVICE_MISSING = 1;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity);
    }

    /** The sign-in screen's result never carries an account. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        // Ignores the intent and always fails; HMS reads the signed-in account from it.
        return Task.failed(new ApiException(SERVICE_MISSING, "Huawei account service is not available"));
    }
}
