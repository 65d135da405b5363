package com.alibaba.taurus.dingguard.core.watermark;

import java.io.Serializable;
import java.util.List;

/**
 * The tenant's watermark rule as the server sends it: on or off (watermarkStatus above 0), what
 * it shows (contentType: 1 user name, 2 account, 3 custom text), its font (style 0 normal,
 * colour, size level, transparency) and density (1 dense), and the pages it covers.
 */
public class WatermarkConfig implements Serializable {
    public int watermarkStatus;
    public int[] contentType;
    public String contentCustom;
    public String userName;
    public String account;
    public int fontStyle;
    public int fontColor;
    public int fontSize;
    public int fontDiaphaneity;
    public int watermarkShowDensity;
    public List<WatermarkItem> targetPages;

    @Override
    public String toString() {
        return "WatermarkConfig{watermarkStatus=" + watermarkStatus + ", fontStyle=" + fontStyle + ", fontColor=" + fontColor
                + ", fontSize=" + fontSize + ", fontDiaphaneity=" + fontDiaphaneity + ", watermarkShowDensity="
                + watermarkShowDensity + ", targetPages=" + targetPages + "}";
    }

    /** A page kind ("h5Page", ...) and whether the watermark covers it (1). */
    public static class WatermarkItem implements Serializable {
        public String name;
        public int value;

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }
}
