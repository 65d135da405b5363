/*
 * Draws a vertical index strip of letters and reports which letter a finger is over. The view's
 * height is split evenly among the entries of letters. onDraw centers each entry in its slot,
 * while dispatchTouchEvent maps the touch y to a slot index, stores it as selectedIndex and
 * redraws. While a gesture is active, the touching flag makes onDraw paint a background and draw
 * the selected entry bold in the highlight color; lifting or cancelling clears both.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import taurus.AppResources;

/**
 * Class : LetterListView
 *
 * Explain : 右侧导航栏
 */
public class LetterListView extends View {

    private static final int DEFAULT_BG_COLOR = Color.parseColor("#40000000");
    private static final int DEFAULT_LETTER_COLOR = Color.parseColor("#999999");
    private static final int DEFAULT_LETTER_SELECTED_COLOR = Color.parseColor("#3399ff");

    /**
     * Default entries are a star, A to Z and "#", 28 in all; either setter replaces the whole
     * array.
     */
    private String[] letters = { "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    private Drawable bgDrawable;
    private int bgColor;
    private int letterColor;
    private int letterSelectedColor;
    /**
     * Index of the highlighted entry, or -1 when none; only the touch handling changes it.
     */
    private int selectedIndex = -1;
    private boolean touching;
    private float paintSize;
    private Paint paint;
    private OnTouchingLetterChangedListener touchingLetterListener;

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        bgColor = DEFAULT_BG_COLOR;
        letterColor = DEFAULT_LETTER_COLOR;
        letterSelectedColor = DEFAULT_LETTER_SELECTED_COLOR;
        paint = new Paint();
        paintSize = getContext().getResources().getDimensionPixelSize(AppResources.dimen.text_size_14);
    }

    /**
     * 右侧字母集合
     * @param array 字母集合
     */
    public void setRightArrays(String[] array) {
        // Neither letter setter redraws, so new letters appear on the next draw.
        letters = array;
    }

    public void setLetters(String[] letterArray) {
        this.letters = letterArray;
    }

    public void setPaintSize(float paintSize) {
        this.paintSize = paintSize;
    }

    public void setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setLetterColor(int letterColor) {
        this.letterColor = letterColor;
    }

    public void setLetterSelectedColor(int letterSelectedColor) {
        this.letterSelectedColor = letterSelectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        // 手势触发时，绘制背景
        if (touching) {
            if (null != bgDrawable) {
                bgDrawable.setBounds(0, 0, width, height);
                bgDrawable.draw(canvas);
            }
            else {
                canvas.drawColor(bgColor);
            }
        }
        // Guards the division below against an empty array.
        if (letters.length == 0) {
            return;
        }
        // Slot height uses integer division; for example, 560 px over 28 entries gives 20 px.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // The paint is reset after every letter, so size, anti-aliasing and color are set
            // again on each pass and fake bold never carries over to the next entry.
            paint.setAntiAlias(true);
            paint.setTextSize(paintSize);
            if (i == selectedIndex) {
                paint.setColor(letterSelectedColor);
                paint.setFakeBoldText(true);// 选中字母字体加粗
            }
            else {
                paint.setColor(letterColor);
            }
            // Centers the entry horizontally; width / 2 is integer division, done before
            // subtracting half the measured text width.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at 37/40 of the slot in integer math: with a 20 px slot, entry 3
            // draws at 60 + 18 = 78.
            float yPos = singleHeight * i + singleHeight * 37 / 40;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float yPos = event.getY();
        final int oldSelectedIndex = selectedIndex;
        OnTouchingLetterChangedListener listener = touchingLetterListener;
        // Slot under the finger: y = 100 in a 560 px view with 28 entries gives (int) 5.0 = 5, the
        // "E". A y at or past the height gives an index out of range, which the checks below
        // ignore.
        final int index = (int) (yPos / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Only a change of slot notifies, so moving within one entry fires once. With no
                // listener set, the selection is neither updated nor highlighted.
                if (oldSelectedIndex != index) {
                    if (listener != null && index >= 0 && index < letters.length) {
                        listener.onTouchingLetterChanged(letters[index]);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != index) {
                    if (listener != null && index >= 0 && index < letters.length) {
                        listener.onTouchingLetterChanged(letters[index]);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight and the background in one redraw.
                touching = false;
                selectedIndex = -1;
                invalidate();
                break;
            default:
                break;
        }

        // Returning true claims every event, so this view keeps receiving the rest of the gesture
        // after the down event.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.touchingLetterListener = listener;
    }

    /**
     * Interface OnTouchingLetterChangedListener
     *
     * Explain : 监听字母栏移动
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * Fun : 触摸字母栏事件
         * @param letter 字母
         */
        void onTouchingLetterChanged(String letter);
    }

}
