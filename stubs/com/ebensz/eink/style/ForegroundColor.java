// Stand-in for the e-ink pen SDK's colour attribute of a node.
package com.ebensz.eink.style;

public class ForegroundColor {
    private final int color;

    public ForegroundColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
