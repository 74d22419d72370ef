package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.AccountSignInActivity;
import com.huawei.hms.support.account.result.AuthAccount;

/** STAND-IN for HMS Account Kit's sign-in service (com.huawei.hms, not served here): no account service here. */
public class AccountAuthService {
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthAccount> silentSignIn() {
        // Always fails; HMS signs in without a screen when the user has authorised the app before.
        return Task.failed(new ApiException(AccountAuthManager.SERVICE_MISSING, "Huawei account service is not available"));
    }

    public Intent getSignInIntent() {
        return new Intent(activity, AccountSignInActivity.class);
    }
}
