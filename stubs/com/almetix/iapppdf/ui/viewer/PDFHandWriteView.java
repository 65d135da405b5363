// Stand-in for the PDF SDK's handwriting view (no registry serves the SDK): a plain drawing view
// that keeps the strokes drawn on it, with undo and redo.
package com.almetix.iapppdf.ui.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.almetix.kinggridsign.Point;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Records each touch stroke as a list of points and draws them with the pen set by setPenInfo.
 * Undone strokes can be redone until a new stroke is drawn; an undo, redo or clear redraws the
 * strokes and tells the redraw listener.
 */
public class PDFHandWriteView extends View {

    public interface OnStrokeFinishListener {
        void onStrokeFinish(PointF lastPoint);
    }

    public interface OnRedrawFinishedListener {
        void onRedrawFinished();
    }

    protected final List<List<PointF>> strokes = new ArrayList<List<PointF>>();
    private final List<List<PointF>> undone = new ArrayList<List<PointF>>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PointF> current;
    private String copyRight;
    private boolean supportEbenT7Mode;
    private OnStrokeFinishListener strokeFinishListener;
    private OnRedrawFinishedListener redrawFinishedListener;
    private int penType;
    private boolean erasing;

    public PDFHandWriteView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setCopyRight(Context context, String copyRight) {
        this.copyRight = copyRight;
    }

    public void setPenInfo(int width, int color, int type) {
        paint.setStrokeWidth(width);
        paint.setColor(color);
        invalidate();
    }

    public void setPenColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPenSize(float size) {
        paint.setStrokeWidth(size);
        invalidate();
    }

    public void setPenType(int type) {
        penType = type;
    }

    public int getPenType() {
        return penType;
    }

    /** Erase mode: touches remove the strokes they pass near instead of drawing. */
    public void doEarseHandwriteInfo() {
        erasing = true;
    }

    public void cancelEarseHandwriteInfo() {
        erasing = false;
    }

    public boolean getEarseState() {
        return erasing;
    }

    private void eraseAt(PointF point) {
        float reach = Math.max(paint.getStrokeWidth(), 10f);
        for (int i = strokes.size() - 1; i >= 0; i--) {
            for (PointF p : strokes.get(i)) {
                if (Math.abs(p.x - point.x) <= reach && Math.abs(p.y - point.y) <= reach) {
                    strokes.remove(i);
                    break;
                }
            }
        }
        invalidate();
    }

    public void setSupportEbenT7Mode(boolean support) {
        supportEbenT7Mode = support;
    }

    public void setOnStrokeFinishListener(OnStrokeFinishListener listener) {
        strokeFinishListener = listener;
    }

    public void setOnRedrawFinishedListener(OnRedrawFinishedListener listener) {
        redrawFinishedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        if (erasing) {
            eraseAt(point);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new ArrayList<PointF>();
                current.add(point);
                strokes.add(current);
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.add(point);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.add(point);
                    current = null;
                    if (strokeFinishListener != null) {
                        strokeFinishListener.onStrokeFinish(point);
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas, 0, 0);
    }

    private void drawStrokes(Canvas canvas, float dx, float dy) {
        for (List<PointF> stroke : strokes) {
            for (int i = 1; i < stroke.size(); i++) {
                PointF a = stroke.get(i - 1);
                PointF b = stroke.get(i);
                canvas.drawLine(a.x - dx, a.y - dy, b.x - dx, b.y - dy, paint);
            }
        }
    }

    public boolean isCanUndo() {
        return !strokes.isEmpty();
    }

    public boolean isCanRedo() {
        return !undone.isEmpty();
    }

    /** Whether there are strokes not yet saved. */
    public boolean canSave() {
        return !strokes.isEmpty();
    }

    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    public void doClearHandwriteInfo() {
        strokes.clear();
        undone.clear();
        redrawn();
    }

    public void doUndoHandwriteInfo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            redrawn();
        }
    }

    public void doRedoHandwriteInfo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            redrawn();
        }
    }

    /** Draws the strokes left again and tells the redraw listener, which reads undo and redo. */
    private void redrawn() {
        invalidate();
        if (redrawFinishedListener != null) {
            redrawFinishedListener.onRedrawFinished();
        }
    }

    /**
     * The bounds of all strokes, widened by half the pen width and scaled by scale; an empty rect
     * when nothing is drawn.
     */
    public RectF getAdjustiveCoordinatesRect(float scale) {
        RectF rect = null;
        for (List<PointF> stroke : strokes) {
            for (PointF p : stroke) {
                if (rect == null) {
                    rect = new RectF(p.x, p.y, p.x, p.y);
                } else {
                    rect.union(p.x, p.y);
                }
            }
        }
        if (rect == null) {
            return new RectF();
        }
        float half = paint.getStrokeWidth() / 2f;
        rect.inset(-half, -half);
        return new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
    }

    /** Draws the strokes inside area onto a new transparent bitmap of the area's size. */
    public Bitmap exportToBitmapArea(RectF area) {
        int width = Math.max(1, Math.round(area.width()));
        int height = Math.max(1, Math.round(area.height()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap), area.left, area.top);
        return bitmap;
    }

    /** Starts over on a canvas of the given size; the strokes are dropped. */
    public void reset(int width, int height) {
        strokes.clear();
        undone.clear();
        current = null;
        invalidate();
    }

    /** Draws the given points again as strokes, a new stroke at each point marked as a start. */
    public void redrawCanvas(LinkedList<Point> points, boolean notify) {
        List<PointF> stroke = null;
        for (Point point : points) {
            if (stroke == null || point.strokeStart) {
                stroke = new ArrayList<PointF>();
                strokes.add(stroke);
            }
            stroke.add(new PointF(point.x, point.y));
        }
        invalidate();
        if (redrawFinishedListener != null) {
            redrawFinishedListener.onRedrawFinished();
        }
    }

    /** The pen the strokes are drawn with, for the PDF view to save. */
    public Paint getPen() {
        return paint;
    }

    /** The strokes drawn, for the PDF view to save. */
    public List<List<PointF>> getStrokes() {
        return strokes;
    }
}
