/*
 * Immutable and Serializable, so it can travel in an Intent extra; PickerMediaResult carries the
 * same requestCode back, which pairs a result with its request.
 */
package com.solnero.welrla.test.entity;

import java.io.Serializable;

/** What PickerMediaActivity is asked for: a request code and the MIME type of the media to pick. */
public class PickerMediaParameter implements Serializable {
    private final int requestCode;
    private final String pickerData;

    public PickerMediaParameter(int requestCode, String pickerData) {
        this.requestCode = requestCode;
        this.pickerData = pickerData;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getPickerData() {
        return pickerData;
    }
}
