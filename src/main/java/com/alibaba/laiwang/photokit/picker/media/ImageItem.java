package com.alibaba.laiwang.photokit.picker.media;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One picked medium: type 0 a photo, type 1 a video, with its file, thumbnail, size and duration,
 * and whether (and when) the user selected it.
 */
public class ImageItem implements Serializable {

    private static final String FILE_SCHEME = "file://";

    private int type;
    private String contentPath;
    private String thumbnailPath;
    private long contentSize;
    private long duration;
    private boolean selected;
    private long selectedTime;

    public ImageItem(int type, String contentPath, String thumbnailPath, long contentSize, long duration) {
        this.type = type;
        this.contentPath = contentPath;
        this.thumbnailPath = thumbnailPath;
        this.contentSize = contentSize;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    /**
     * Replaces the photo with an edited file: the new path becomes both content and thumbnail, and
     * the old size no longer holds.
     */
    public void setImage(String path) {
        this.contentPath = path;
        this.thumbnailPath = path;
        this.contentSize = 0L;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /** The thumbnail file when there is one, else the content file itself. */
    public String getAsyncThumbnailPath() {
        return TextUtils.isEmpty(thumbnailPath) ? contentPath : thumbnailPath;
    }

    /** The thumbnail to show, as a file url. */
    public String getShowThumbnailUrl() {
        return toFileUrl(getAsyncThumbnailPath());
    }

    /** The content file as a file url. */
    public String getLocalUrl() {
        return toFileUrl(contentPath);
    }

    public long getContentSize() {
        return contentSize;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Marks the item (un)selected; the time orders the selection. */
    public void setSelected(boolean selected, long time) {
        this.selected = selected;
        this.selectedTime = selected ? time : 0L;
    }

    private static String toFileUrl(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return FILE_SCHEME + path;
    }
}
