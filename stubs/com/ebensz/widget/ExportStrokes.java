// Stand-in for the e-ink pen SDK's exported strokes.
package com.ebensz.widget;

import com.ebensz.epen.Strokes;

public class ExportStrokes extends ExportData {

    public ExportStrokes(Strokes strokes, float width, int color) {
        super(strokes, width, color);
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
