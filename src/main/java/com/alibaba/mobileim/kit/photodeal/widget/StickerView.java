/*
 * Keeps a list of texts over the edited picture and draws each one at a place given as fractions
 * of the picture's current rect, so a new rect from the crop callback or the rect query moves the
 * texts with it. On a touch down, the view picks the topmost text whose bounds, widened by the
 * touch slop, hold the point. Once the finger moves past the slop, it sets that text's fractions,
 * clamped to 0..1. A release with no movement and no text hit asks the begin-add listener to start
 * a text in the picked colour. The finished entry comes back through onStopAddText, which adds the
 * text at the centre and tells the texts-control listener.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alibaba.mobileim.kit.photodeal.ActionImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts put on the picture being edited, drawn over it: a tap on free space begins a new text
 * (the text entry), a drag moves a text. Places are kept as shares of the picture's rect, so the
 * texts follow a crop or turn of the picture.
 */
public class StickerView extends View implements BackTextActionListener,
        StopAddTextListener, CropActionListener,
        TextActionCacheQuery, ColorPickBox.ColorPickListener {




    /** Text size as a share of the picture's width. */
    private static final float TEXT_SIZE = 0.06f;

    /**
     * Draw order: the last entry is painted on top and is the first one tried on a touch down.
     */
    private final List<TextAction> texts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels a finger may wander before a touch counts as a move; it also widens each text's hit
     * box on every side.
     */
    private final int touchSlop;
    private TextsControlListener textsControlListener;
    private BeginAddTextListener beginAddTextListener;
    private CurrentRotateRectQuery currentRotateRectQuery;
    /**
     * Colour handed to the begin-add listener on a tap; the colour picker sets it, and it is white
     * until then.
     */
    private int color = Color.WHITE;
    /**
     * Text hit by the current touch down, or null when the touch began on free space.
     */
    private TextAction dragging;
    private float downX;
    private float downY;
    /**
     * Set once the current touch leaves the slop square around its down point, and stays set until
     * the next down.
     */
    private boolean moved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmTextsControlListener(TextsControlListener listener) {
        this.textsControlListener = listener;
    }

    public void setmBeginAddTextListener(BeginAddTextListener listener) {
        this.beginAddTextListener = listener;
    }

    public void setmCurrentRotateRectQuery(CurrentRotateRectQuery query) {
        this.currentRotateRectQuery = query;
    }

    @Override
    public void onColorPicked(int color) {
        this.color = color;
    }

    @Override
    public List<TextAction> getTextActions() {
        // Hands out the live list, so a caller sees later adds, removes and drags.
        return texts;
    }

    @Override
    public void onStopAddText(String text, int color) {
        // New texts start at the picture's centre (0.5, 0.5) with a size of 0.06 of the picture
        // width.
        TextAction action = new TextAction(text, color, 0.5f, 0.5f, TEXT_SIZE);
        texts.add(action);
        if (textsControlListener != null) {
            textsControlListener.onTextAdded(action);
        }
        invalidate();
    }

    @Override
    public void onTextActionRemoved(TextAction action) {
        // Removes by equals, which TextAction does not override, so only that same instance goes;
        // an action not in the list leaves it unchanged.
        texts.remove(action);
        invalidate();
    }

    @Override
    public void onImageRectChanged(RectF imageRect) {
        // Only a redraw is needed, since places are stored as fractions and onDraw reads the rect
        // afresh.
        invalidate();
    }

    /** Ends a drag under way, when the editor leaves text mode. */
    public void clearState(ActionImageView imageView) {
        dragging = null;
        moved = false;
        invalidate();
    }

    private RectF imageRect() {
        // Uses the rotated picture rect from the query, and falls back to the whole view when no
        // query is set or it returns null.
        RectF rect = currentRotateRectQuery != null ? currentRotateRectQuery.getRealCurrentRotateRectF() : null;
        return rect != null ? rect : new RectF(0, 0, getWidth(), getHeight());
    }

    private RectF boundsOf(TextAction action, RectF image) {
        // Pixel size is the share times the picture width, floored at 1 so an empty rect still
        // measures; for example, 0.06 on a 1000 px wide picture gives 60 px.
        paint.setTextSize(Math.max(1f, action.size * image.width()));
        Rect bounds = new Rect();
        paint.getTextBounds(action.text, 0, action.text.length(), bounds);
        // Centre of the text: for example, x 0.5 on a rect from 100 to 1100 gives 100 + 0.5 × 1000
        // = 600.
        float cx = image.left + action.x * image.width();
        float cy = image.top + action.y * image.height();
        // The measured text bounds are centred on that point, and the same box serves both drawing
        // and hit tests.
        return new RectF(cx - bounds.width() / 2f, cy - bounds.height() / 2f,
                cx + bounds.width() / 2f, cy + bounds.height() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF image = imageRect();
        for (TextAction action : texts) {
            RectF box = boundsOf(action, image);
            // boundsOf has just set the size on the shared paint, so colour and alignment are set
            // after it for this same draw.
            paint.setColor(action.color);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centre alignment puts the text's middle at the box centre, and the box bottom serves
            // as the baseline.
            canvas.drawText(action.text, box.centerX(), box.bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        RectF image = imageRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                dragging = null;
                // Walks from the end so the text drawn last, which is on top, wins where boxes
                // overlap.
                for (int i = texts.size() - 1; i >= 0; i--) {
                    RectF box = boundsOf(texts.get(i), image);
                    // A negative inset grows the box by touchSlop on each side, which makes small
                    // texts easier to grab.
                    box.inset(-touchSlop, -touchSlop);
                    if (box.contains(x, y)) {
                        dragging = texts.get(i);
                        break;
                    }
                }
                // Returning true on down keeps the later move and up events of this touch coming
                // to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point on each axis; once set, moved stays
                // true even if the finger comes back.
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                // An empty picture rect is skipped, since the fractions below divide by its width
                // and height.
                if (dragging != null && moved && image.width() > 0 && image.height() > 0) {
                    // The finger point becomes the text's centre as a clamped fraction; for
                    // example, x 1200 on a rect of 100..1100 gives 1.1, which is clamped to 1.
                    dragging.x = Math.max(0f, Math.min(1f, (x - image.left) / image.width()));
                    dragging.y = Math.max(0f, Math.min(1f, (y - image.top) / image.height()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a tap on free space starts a new text; a tap on a text or any drag does
                // not.
                if (!moved && dragging == null && beginAddTextListener != null) {
                    beginAddTextListener.onBeginAddText(color);
                }
                dragging = null;
                return true;
            default:
                // Cancel and other actions drop the drag without starting a text.
                dragging = null;
                return true;
        }
    }
}
