package com.samsung.android.content.clipboard.data;

import android.text.TextUtils;

/**
 * A text clip of the Samsung clipboard service, as its sandbox handler builds and compares them:
 * the text, an id and a timestamp. Two clips with the same text are equal.
 */
public class SemTextClipData extends SemClipData {
    private CharSequence text;
    private String clipId;
    private long timestamp;

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SemTextClipData && TextUtils.equals(text, ((SemTextClipData) o).text);
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.toString().hashCode();
    }
}
