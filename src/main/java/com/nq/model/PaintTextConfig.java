package com.nq.model;

import android.graphics.Typeface;

/**
 * How the watermark text is painted (colour, size in dp, typeface) and what it says: the joined
 * watermark line and the custom text drawn on rows of its own.
 */
public class PaintTextConfig {
    public int fontColor;
    public int fontSize;
    public Typeface fontStyle;
    public String watermark;
    public String customText;

    @Override
    public String toString() {
        return "PaintTextConfig{fontColor=" + fontColor
                + ", fontSize=" + fontSize
                + ", fontStyle=" + (fontStyle == null ? null : fontStyle.getStyle())
                + ", watermark=" + watermark
                + ", customText=" + customText + "}";
    }
}
