/*
 * A plain name and path holder; the no-argument constructor leaves both null.
 */
package com.doris.media.picker.model;

/**
 * STAND-IN for the doris media picker (com.doris.media.picker, not served here): one picked file, copied to
 * the app's cache so that it has a plain path.
 */
public class MediaModel {
    private String name;
    private String path;

    public MediaModel() {
    }

    public MediaModel(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
