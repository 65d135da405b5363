package com.alibaba.android.dingtalkbase.widgets.voice;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The seek bar of a voice clip: it is moved only by dragging its thumb. A touch that starts off
 * the thumb is not taken, so a tap on the track neither jumps the clip nor swallows the row's
 * click and long press.
 */
public class OnlySeekableSeekBar extends SeekBar {

    private final Rect thumbBounds = new Rect();

    public OnlySeekableSeekBar(Context context) {
        super(context);
    }

    public OnlySeekableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlySeekableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isOnThumb(event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnThumb(MotionEvent event) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return true;
        }
        thumbBounds.set(thumb.getBounds());
        // The thumb's bounds are relative to the padded track.
        thumbBounds.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        int slop = thumbBounds.height();
        thumbBounds.inset(-slop, -slop);
        return thumbBounds.contains((int) event.getX(), (int) event.getY());
    }
}
