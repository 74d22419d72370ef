package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * STAND-IN for HMS Account Kit's sign-in screen (com.huawei.hms, not served here): with no account service it
 * closes at once, cancelled.
 */
public class AccountSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels at once, where the HMS screen lets the user sign in.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
