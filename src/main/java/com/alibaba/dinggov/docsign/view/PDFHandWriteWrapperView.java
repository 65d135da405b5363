package com.alibaba.dinggov.docsign.view;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.almetix.kinggridsign.Point;

import java.util.LinkedList;
import java.util.List;

/**
 * A handwriting view that also keeps the points written on it, so they can be drawn again after
 * the canvas is reset to a new size. The listener hears of every change to the written points.
 */
public class PDFHandWriteWrapperView extends PDFHandWriteView {

    public interface WritePointChangeListener {
        void onWritePointChange(boolean canUndo, boolean canRedo);
    }

    private final LinkedList<Point> writePoints = new LinkedList<Point>();
    private WritePointChangeListener writePointChangeListener;

    public PDFHandWriteWrapperView(Context context) {
        super(context);
    }

    public void setWritePointChangeListener(WritePointChangeListener listener) {
        writePointChangeListener = listener;
    }

    /** The points written so far; a reset of the canvas keeps them. */
    public LinkedList<Point> getWritePoints() {
        return writePoints;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pointsChanged();
        }
        return handled;
    }

    @Override
    public void doClearHandwriteInfo() {
        super.doClearHandwriteInfo();
        pointsChanged();
    }

    @Override
    public void doUndoHandwriteInfo() {
        super.doUndoHandwriteInfo();
        pointsChanged();
    }

    @Override
    public void doRedoHandwriteInfo() {
        super.doRedoHandwriteInfo();
        pointsChanged();
    }

    /** Takes the written points from the strokes now drawn and tells the listener. */
    private void pointsChanged() {
        writePoints.clear();
        for (List<PointF> stroke : getStrokes()) {
            boolean start = true;
            for (PointF p : stroke) {
                writePoints.add(new Point(p.x, p.y, start));
                start = false;
            }
        }
        if (writePointChangeListener != null) {
            writePointChangeListener.onWritePointChange(isCanUndo(), isCanRedo());
        }
    }
}
