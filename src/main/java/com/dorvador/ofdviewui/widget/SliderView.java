/*
 * Page-number slider: a horizontal track with a draggable round thumb and a "current/total" label
 * to its right. setPageCount measures the widest possible label and shortens the track to make
 * room for it. onSizeChanged recomputes the track length and the canvas origin, and setHistoryPage
 * places the thumb at a page. Dragging moves thumbX directly, maps it back to a page and reports
 * that page to a ProgressListener.
 */
package com.dorvador.ofdviewui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import taurus.OfdUnitConverter;
import taurus.R;

public class SliderView extends View {
    private int backgroundColor;
    private int progressColor;
    /**
     * seekHeight only sets the touch hit radius, not the drawn track thickness.
     */
    private int seekHeight;

    private int lineWidth;

    private Paint paint;
    private Paint textPaint;
    private float textWidth;
    private float textHeight;
    private int contentWidth;
    private int contentHeight;
    private int offsetX;
    private int centerY;
    private float historyX;
    private float thumbX;
    private int seekLength;
    float downX;
    private Context context;
    private float thumbRadius;

    private boolean draggingThumb;
    private boolean draggingHistory;

    private int progress;
    private int historyPage;
    private int currentPage;
    Paint.FontMetrics contentPaintFm;
    private int pageCount;
    private int textMargin;
    private boolean hasMoved;
    private ProgressListener listener;


    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliderView);
        backgroundColor = a.getColor(R.styleable.SliderView_background_color, Color.TRANSPARENT);
        progressColor = a.getColor(R.styleable.SliderView_progress_color, Color.TRANSPARENT);
        seekHeight = (int) OfdUnitConverter.dpToPx(this.context,15);
        // The default is 15 dp, replaced by the seek_height attribute when the layout sets one.
        seekHeight = (int) a.getDimension(R.styleable.SliderView_seek_height, seekHeight);

        textMargin = (int) OfdUnitConverter.dpToPx(this.context,16);
        thumbRadius = OfdUnitConverter.dpToPx(this.context,10);
        lineWidth = (int) OfdUnitConverter.dpToPx(context, 2);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#A51F1F1F"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(OfdUnitConverter.spToPx(this.context, 14));
        contentPaintFm = textPaint.getFontMetrics();
        // The full text line height is bottom minus the negative top metric; drawThumb halves it
        // to center the label on the track.
        textHeight = 0 - contentPaintFm.top + contentPaintFm.bottom - 0;

    }

    public void setOnProgressListener(ProgressListener listener) {
        this.listener = listener;

    }
    /**
     * The thumb position is derived from seekLength and pageCount, so the page count and layout
     * should already be set.
     */
    public void setHistoryPage(int page) {
        historyPage = page;
        progress = page;
        currentPage = progress;
        computeThumbPosition();
        invalidate();
    }
    /**
     * onProgressChanged fires on each move while the thumb is dragged, and onProgressSelected
     * fires once on release with the final page.
     */
    public interface ProgressListener {
        void onProgressSelected(int progress);
        void onProgressChanged(int progress);
    }

    public void setPageCount(int pageCount){
        // A total of 125 gives 3 digits and the template "999/999", so the measured width covers
        // every label up to the total.
        int numberCount = getNumberCount(pageCount);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < numberCount; i++) {
            stringBuffer.append('9');
        }
        String template = stringBuffer.toString() + '/' + stringBuffer.toString();
        textWidth = textPaint.measureText(template);
        // Reserves room at the right for the page label. onSizeChanged applies the same
        // reservation once the page count has been set.
        seekLength =  contentWidth  - (int) textWidth - textMargin;
        this.pageCount = pageCount;
    }
    /**
     * Counts decimal digits by dividing by ten until nothing is left: 125 → 12 → 1 → 0 gives 3.
     * Zero gives 0, and a negative number counts its digits without the sign.
     */
    public int getNumberCount(int number){
        int count = 0;
        while (Math.abs(number) % 10 > 0 || number / 10 != 0){
            number = number / 10;
            count++;
        }
        return count;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        contentHeight = h - paddingTop - getPaddingBottom();
        contentWidth = w - paddingLeft - paddingRight;
        // Without a page count, the track takes the full content width minus one line width,
        // leaving room for the round end caps.
        seekLength = contentWidth - lineWidth;
        if (textWidth > 0) {
            seekLength = contentWidth - (int) textWidth - textMargin;
        }
        // onDraw translates the canvas to (offsetX, centerY), so drawing and touch math measure x
        // from the left padding and y from the vertical center.
        offsetX = paddingLeft;
        centerY = paddingTop + contentHeight / 2;
        computeThumbPosition();
    }

    private void computeThumbPosition() {
        try {
            // Maps a page to x with float math: seekLength 600, page 30 of 120 gives 150, plus
            // half the line width for the start cap.
            historyX = (float) seekLength * historyPage / pageCount + lineWidth / 2f;
            // Also moves the thumb onto the history position.
            thumbX = historyX;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(offsetX, centerY);
        drawTrack(canvas, thumbX);
        drawThumb(canvas, thumbX, thumbX);
    }
    private void drawTrack(Canvas canvas, float progressX) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        // The progress-colored start cap and line run to progressX, then a background-colored line
        // and end cap follow, so the track shows two colors split at the thumb.
        canvas.drawCircle(lineWidth / 2f, 0, lineWidth / 2f, paint);
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(lineWidth / 2f, 0, progressX, 0, paint);
        paint.setColor(backgroundColor);
        canvas.drawLine(progressX, 0, seekLength + lineWidth / 2f, 0, paint);
        // The stroke is reset before the end cap; the cap is filled, so only its radius sets its
        // size.
        paint.setStrokeWidth(0);
        canvas.drawCircle(seekLength + lineWidth / 2f, 0, lineWidth / 2f, paint);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(y, 0, thumbRadius, paint);

        // The label reads currentPage, which dragging updates, so the text changes while the thumb
        // moves.
        String text = "" + currentPage + '/' + pageCount;

        float textWidth = textPaint.measureText(text);
        float textHeight = this.textHeight / 2;
        // Half the line height up, minus the negative top metric, puts the text's vertical middle
        // on the track line at y 0.
        float y1 = -textHeight - contentPaintFm.top;//y绘制基准线
        // Right-aligns the label at the content edge; setPageCount reserved the widest label width
        // beside the track.
        canvas.translate(contentWidth - textWidth, y1);
        canvas.drawText(text, 0, 0, textPaint);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch coordinates go into the same translated frame as the drawing, so they
                // compare directly with thumbX and historyX.
                downX = event.getX() - offsetX;
                float downY = event.getY() - centerY;
                // The hit radius is half of seekHeight, and isInsideThumb pads it by another 20
                // pixels.
                draggingThumb = isInsideThumb(downX - thumbX, downY, seekHeight / 2f);
                draggingHistory = isInsideThumb(downX - historyX, downY, seekHeight / 4f);
                break;
            case MotionEvent.ACTION_MOVE:
                // This is the step since the last event; downX then moves to the current point, so
                // each move adds only its own step.
                float distanceX = event.getX() - offsetX - downX;
                downX = event.getX() - offsetX;
                if (draggingThumb) {
                    thumbX += distanceX;
                    // Clamps between page 1's position and the track end. With seekLength 600 and
                    // 120 pages, the minimum is 5 plus the cap offset.
                    if (thumbX < ((float)seekLength/pageCount)+lineWidth / 2f){
                        thumbX = ((float)seekLength/pageCount)+lineWidth / 2f;
                    }
                    else if (thumbX > seekLength + lineWidth / 2f) {
                        thumbX = seekLength + lineWidth / 2f;
                    }
                    // Inverts computeThumbPosition with truncation: 150 past the cap gives 150 *
                    // 120 / 600 = 30.
                    progress = (int) ((thumbX - lineWidth / 2f) * pageCount / seekLength);
                    currentPage = progress;
                    if (listener != null) {
                        listener.onProgressChanged(currentPage);
                    }
                    invalidate();
                    hasMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (draggingThumb) {

                    // The page is recomputed and reported only when a listener is set.
                    if (listener != null) {
                        progress = (int) ((thumbX - lineWidth / 2f) * pageCount / seekLength);
                        currentPage = progress;
                        // A result of 0 is reported as page 1, while currentPage keeps 0.
                        if (currentPage == 0){
                            progress = 1;
                        }
                        listener.onProgressSelected(progress);
                        invalidate();
                    }
                }
                // Clears the drag flags so later moves without a fresh down do nothing.
                draggingThumb = false;
                draggingHistory = false;
                hasMoved = false;
                break;
        }
        // Returning true for every action keeps the gesture's later MOVE and UP events coming to
        // this view.
        return true;
    }
    private boolean isInsideThumb(float x, float y, float thumbRadius) {
        // Compares squared distances to test a circle, padding the radius by 20 pixels to enlarge
        // the touch target.
        return Math.pow(x, 2) + Math.pow(y, 2) <= Math.pow(thumbRadius + 20, 2);
    }
}
