// Stand-in for the e-ink pen SDK's ink layout (a pen device's writing surface). There is no pen
// device here, so no strokes come in: the layout keeps the stroke nodes that are added to it, lets
// them be selected and exported by area, and draws nothing.
package com.ebensz.eink.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ebensz.eink.data.StrokesNode;
import com.ebensz.widget.ExportData;
import com.ebensz.widget.ExportStrokes;

import java.util.ArrayList;
import java.util.List;

public class PennableLayout extends FrameLayout {

    public enum SelectMode {
        MOSTLY_IN
    }

    private final InkEditor inkEditor = new InkEditor();
    private final Matrix transform = new Matrix();
    private int strokeColor = 0xff0000ff;
    private float strokeWidth = 3f;

    public PennableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** The pen's side key; there is no pen here. */
    public void setSideKeyEnable(boolean enable) {
    }

    /** The pen icon of the device's task bar; there is no such bar here. */
    public void showPenIconOnTaskBar(boolean show) {
    }

    public void setTransform(Matrix matrix) {
        transform.set(matrix);
    }

    public void add(StrokesNode node) {
        inkEditor.getInkData().getNodeSequence().add(node);
    }

    public void clear() {
        inkEditor.getInkData().getNodeSequence().clear();
    }

    public InkEditor getInkEditor() {
        return inkEditor;
    }

    /** The nodes whose bounds lie mostly (over half their area) inside the rectangle. */
    public StrokesNode[] select(RectF rect, SelectMode mode) {
        List<StrokesNode> selected = new ArrayList<>();
        for (StrokesNode node : inkEditor.getInkData().getNodeSequence().nodes()) {
            RectF bounds = node.getBounds();
            RectF in = new RectF();
            if (in.setIntersect(bounds, rect) && in.width() * in.height() * 2 >= bounds.width() * bounds.height()) {
                selected.add(node);
            }
        }
        return selected.toArray(new StrokesNode[0]);
    }

    public ExportData[] exportData(RectF rect) {
        StrokesNode[] nodes = select(rect, SelectMode.MOSTLY_IN);
        ExportData[] data = new ExportData[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            data[i] = new ExportStrokes(nodes[i].getStrokeData(), nodes[i].getWidth(), nodes[i].getColor());
        }
        return data;
    }

    /** An image of the area, width by height; the stand-in draws no ink into it. */
    public Bitmap export(Rect rect, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** The editor of the layout's ink. */
    public static class InkEditor {
        private final InkData inkData = new InkData();

        public InkData getInkData() {
            return inkData;
        }
    }

    /** The layout's ink: its node sequence. */
    public static class InkData {
        private final NodeSequence nodeSequence = new NodeSequence();

        public NodeSequence getNodeSequence() {
            return nodeSequence;
        }
    }

    /** The stroke nodes in the order they were added. */
    public static class NodeSequence {
        private final List<StrokesNode> nodes = new ArrayList<>();

        public int length() {
            return nodes.size();
        }

        void add(StrokesNode node) {
            nodes.add(node);
        }

        void clear() {
            nodes.clear();
        }

        List<StrokesNode> nodes() {
            return nodes;
        }
    }
}
