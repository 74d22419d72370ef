/*
 * LitePalSupport gives each note its save and delete, and LitePal fills id, which has no setter;
 * Serializable lets a note travel in an Intent extra.
 */
package com.solnero.welrla.test.entity;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/** One note, kept with LitePal. */
public class NodeModel extends LitePalSupport implements Serializable {
    private long id;
    private String content;
    private String time;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
