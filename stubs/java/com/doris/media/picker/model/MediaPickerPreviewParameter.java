/*
 * Holds only a path, which may be null.
 */
package com.doris.media.picker.model;

import java.io.Serializable;

/**
 * STAND-IN for the doris media picker (com.doris.media.picker, not served here): the image that
 * PreviewImageActivity shows, passed as the intent extra "MediaPickerPreviewOptions".
 */
public class MediaPickerPreviewParameter implements Serializable {
    private String path;

    /** A URL or a file path. */
    public MediaPickerPreviewParameter path(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }
}
