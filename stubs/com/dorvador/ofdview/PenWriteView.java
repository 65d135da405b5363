// Stand-in for the OFD viewer SDK's finger handwriting overlay: while the pen is on, touches draw
// strokes over the pages. Turning strokes into document annotations needs the OFD engine, which is
// not here, so createAnnotations only drops them.
package com.dorvador.ofdview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.dorvador.ofdview.pen.AnnoPath;

import java.util.ArrayList;
import java.util.List;

import taurus.AnnoChangeListener;
import taurus.AnnoEditListener;
import taurus.AnnoPenHost;

public class PenWriteView extends View implements AnnoPenHost {
    private final List<AnnoPath> paths = new ArrayList<>();
    private final List<Path> drawn = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private Path current;
    private float width = 3f;
    private int color = 0xff0000ff;
    private int style;
    private int mode = OFDView.MODE_PEN;
    private boolean penEnabled;
    private boolean visible = true;
    private boolean readOnly;
    private float offsetX;
    private float offsetY;
    private AnnoEditListener listener;
    private AnnoChangeListener changeListener;

    public PenWriteView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }
        canvas.save();
        canvas.translate(offsetX, offsetY);
        for (int i = 0; i < drawn.size(); i++) {
            canvas.drawPath(drawn.get(i), paints.get(i));
        }
        canvas.restore();
    }

    @Override
    public void setPenIconVisible(boolean visible) {
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public void setPenEnabled(boolean enabled) {
        penEnabled = enabled;
    }

    @Override
    public boolean isPenEnabled() {
        return penEnabled;
    }

    @Override
    public ViewParent getParentView() {
        return getParent();
    }

    @Override
    public void setPenWidth(float width) {
        this.width = width;
    }

    @Override
    public float getPenWidth() {
        return width;
    }

    @Override
    public void setPenStyle(int style) {
        this.style = style;
    }

    @Override
    public int getPenStyle() {
        return style;
    }

    @Override
    public void setPenColor(int color) {
        this.color = color;
    }

    @Override
    public int getPenColor() {
        return color;
    }

    @Override
    public void setPenMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getPenMode() {
        return mode;
    }

    @Override
    public void setPenVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    @Override
    public boolean isPenVisible() {
        return visible;
    }

    @Override
    public void createAnnotations(boolean recordHistory) {
        commitPath();
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public List<AnnoPath> getAnnoPaths() {
        return new ArrayList<>(paths);
    }

    @Override
    public void updateLayout() {
        invalidate();
    }

    @Override
    public void setChangeListener(AnnoChangeListener listener) {
        changeListener = listener;
    }

    /** Draws a stroke with the touch while the pen is on and the view is not read-only. */
    @Override
    public void handleTouchEvent(MotionEvent event) {
        if (!penEnabled || readOnly) {
            return;
        }
        float x = event.getX() - offsetX;
        float y = event.getY() - offsetY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(width);
                paint.setColor(color);
                drawn.add(current);
                paints.add(paint);
                paths.add(new AnnoPath(current, color, width));
                if (listener != null) {
                    listener.onEditStateChanged(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(x, y);
                }
                break;
            default:
                current = null;
        }
        invalidate();
    }

    @Override
    public void handleHoverEvent(MotionEvent event) {
    }

    @Override
    public void setEraserEnabled(boolean enabled) {
    }

    @Override
    public void commitPath() {
        paths.clear();
        drawn.clear();
        paints.clear();
        current = null;
        invalidate();
        if (listener != null) {
            listener.onEditStateChanged(false);
        }
    }

    @Override
    public boolean hasStrokes() {
        return !paths.isEmpty();
    }

    @Override
    public void setZooming(boolean zooming) {
    }

    @Override
    public void translateCanvas(float x, float y) {
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    @Override
    public void setListener(AnnoEditListener listener) {
        this.listener = listener;
    }
}
