package com.nq.model;

import java.util.Arrays;
import java.util.List;

/**
 * The watermark policy: whether it is on, which texts it shows (contentType indexes, custom
 * text), how it looks (font size, colour and style codes, transparency percent, density), the
 * style ("0" full screen, else one placed at position) and the pages it is shown on. Its text
 * form lists every value, so two policies with the same values read the same.
 */
public class WatermarkConfig {
    public int watermarkStatus;
    public int[] contentType;
    public String contentCustom;
    public int watermarkShowDensity;
    public int fontSize;
    public int fontColor;
    public int fontDiaphaneity;
    public int fontStyle;
    public String watermarkStyle;
    public String position;
    public List<PageConfig> targetPages;

    @Override
    public String toString() {
        return "WatermarkConfig{watermarkStatus=" + watermarkStatus
                + ", contentType=" + Arrays.toString(contentType)
                + ", contentCustom=" + contentCustom
                + ", watermarkShowDensity=" + watermarkShowDensity
                + ", fontSize=" + fontSize
                + ", fontColor=" + fontColor
                + ", fontDiaphaneity=" + fontDiaphaneity
                + ", fontStyle=" + fontStyle
                + ", watermarkStyle=" + watermarkStyle
                + ", position=" + position
                + ", targetPages=" + targetPages + "}";
    }
}
