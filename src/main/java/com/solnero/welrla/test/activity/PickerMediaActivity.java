/*
 * onCreate launches the system content picker only on first creation, so a recreated activity does
 * not open a second picker. onActivityResult gathers every picked URI and finishes with them, or
 * with a cancel.
 */
package com.solnero.welrla.test.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Picks media for PickerMediaContract through the system picker, of the MIME type in the extra "PickerMedia".
 * Picked items come back with result code 1000 in the extra "PickerMediaOptions"; nothing picked cancels.
 */
public class PickerMediaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra("PickerMedia");
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(type == null ? "*/*" : type)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        // Any result other than RESULT_OK, including a back press, leaves the list empty and ends
        // in RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            // With multiple selection, several items come in ClipData, while a single pick may
            // come only in getData; both are checked, ClipData first.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(1000, new Intent().putParcelableArrayListExtra("PickerMediaOptions", uris));
        }
        finish();
    }
}
