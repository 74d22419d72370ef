/*
 * Defaults to any type with min and max of 1. Values are stored unchecked, so min may exceed max.
 */
package com.doris.media.picker.model;

/** STAND-IN for the doris media picker (com.doris.media.picker, not served here): what to pick, and how many. */
public class MediaPickerParameter {
    private String mimeType = "*/*";
    private int min = 1;
    private int max = 1;

    public MediaPickerParameter image() {
        mimeType = "image/*";
        return this;
    }

    public MediaPickerParameter min(int min) {
        this.min = min;
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
