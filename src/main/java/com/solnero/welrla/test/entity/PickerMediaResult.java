/*
 * addData appends to the list held here, so repeated calls accumulate URIs and keep duplicates.
 */
package com.solnero.welrla.test.entity;

import android.net.Uri;

import java.util.ArrayList;

/** The picked media of one request. */
public class PickerMediaResult {
    private final int requestCode;
    private final ArrayList<Uri> data = new ArrayList<>();

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public void addData(ArrayList<Uri> uris) {
        data.addAll(uris);
    }
}
