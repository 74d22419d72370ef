package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;

/** STAND-IN for the doris media picker (com.doris.media.picker, not served here): the picked files, if any. */
public class MediaPickerResult {
    private final boolean picker;
    private final ArrayList<MediaModel> data;

    public MediaPickerResult(boolean picker, ArrayList<MediaModel> data) {
        this.picker = picker;
        this.data = data;
    }

    /** True when the user picked enough files. */
    public boolean isPicker() {
        return picker;
    }

    public ArrayList<MediaModel> getData() {
        return data;
    }
}
