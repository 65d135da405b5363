/*
 * Holds one banner page as three plain strings behind getters and setters. It does no checking,
 * and it is Serializable so a page can be written out whole.
 */
package com.alibaba.taurus.web.kit.widget.banner;

import java.io.Serializable;

/** A page of the banner: its picture, title and text. */
public class TaurusBannerModel implements Serializable {
    /**
     * Each field stays null until its setter runs, and its getter returns exactly what was set.
     */
    private String image;
    private String title;
    private String content;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
