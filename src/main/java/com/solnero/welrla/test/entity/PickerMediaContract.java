/*
 * Connects the Activity Result API to PickerMediaActivity. createIntent packs the caller's
 * PickerMediaParameter into the launch intent, and parseResult turns the returned intent into a
 * PickerMediaResult. The two calls share the code field, so a result carries the request code from
 * this instance's latest createIntent that had a parameter, or 1001 if none did.
 */
package com.solnero.welrla.test.entity;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnero.welrla.test.activity.PickerMediaActivity;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    private int code = 1001;
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter parameter) {
        Intent intent = new Intent(context, PickerMediaActivity.class);
        // A null parameter still launches the picker, but with no extras and the request code left
        // unchanged.
        if (parameter != null) {
            code = parameter.getRequestCode();
            intent.putExtra("PickerMediaOptions", parameter);
            intent.putExtra("PickerMedia", parameter.getPickerData());
        }
        return intent;
    }
    @Override
    public PickerMediaResult parseResult(int resultCode, @Nullable Intent intent) {
        PickerMediaResult result = new PickerMediaResult(code);
        // Only result code 1000 with a non-null intent counts as a pick; any other outcome,
        // cancellation included, returns a result holding only the request code.
        if (resultCode == 1000 && intent != null) {
            ArrayList uris = intent.getParcelableArrayListExtra("PickerMediaOptions");
            // A missing or empty list adds no data.
            if (uris != null && uris.size() > 0) {
                result.addData(uris);
            }
        }
        return result;
    }
}
