// Stand-in for the e-ink pen SDK's exported ink item: the data, its drawn path, width and colour.
package com.ebensz.widget;

import com.ebensz.epen.Strokes;

public class ExportData {
    private final Strokes strokes;
    protected float width;
    private final int color;

    public ExportData(Strokes strokes, float width, int color) {
        this.strokes = strokes;
        this.width = width;
        this.color = color;
    }

    public Object getData() {
        return strokes;
    }

    /** What draws the item: the strokes' path. */
    public Object getRenderer() {
        return strokes.getPath();
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
