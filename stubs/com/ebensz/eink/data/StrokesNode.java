// Stand-in for the e-ink pen SDK's stroke node: stroke data with its width, colour and transform.
package com.ebensz.eink.data;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.ebensz.eink.style.ForegroundColor;
import com.ebensz.eink.style.StrokeWidth;
import com.ebensz.eink.style.Transform;
import com.ebensz.epen.Strokes;

public class StrokesNode {
    private Strokes strokes;
    private float width = 1f;
    private int color = 0xff000000;
    private Matrix matrix;

    public void setStrokeData(Strokes strokes) {
        this.strokes = strokes;
    }

    public Strokes getStrokeData() {
        return strokes;
    }

    public void setAttribute(StrokeWidth attribute) {
        width = attribute.getWidth();
    }

    public void setAttribute(ForegroundColor attribute) {
        color = attribute.getColor();
    }

    public void setAttribute(Transform attribute) {
        matrix = attribute.getMatrix();
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    /** The bounds of the strokes after the node's transform; empty without strokes. */
    public RectF getBounds() {
        RectF bounds = new RectF();
        if (strokes != null) {
            Path path = new Path(strokes.getPath());
            if (matrix != null) {
                path.transform(matrix);
            }
            path.computeBounds(bounds, true);
        }
        return bounds;
    }
}
