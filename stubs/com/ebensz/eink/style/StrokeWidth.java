// Stand-in for the e-ink pen SDK's width attribute of a node.
package com.ebensz.eink.style;

public class StrokeWidth {
    private final float width;

    public StrokeWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }
}
