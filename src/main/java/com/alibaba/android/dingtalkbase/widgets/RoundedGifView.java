/*
 * Plays an animated GIF resource inside the rounded, bordered frame of RoundedImageView, decoding
 * it with android.graphics.Movie and drawing one frame per onDraw. The resource id comes either
 * from the XML src attribute or from setImageResource. For XML, the parent constructor calls the
 * initSrcResId hook before this class's constructor reaches initMovie. onDraw clips, draws the
 * frame for the elapsed time, asks for the next redraw and paints the border. Playback state
 * (start time, loop count, scale) lives in fields that resetState clears each time a movie is
 * decoded, and without a decoded movie the view draws like its parent.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import taurus.DingLog;

public class RoundedGifView extends RoundedImageView {
    private Movie movie = null;
    private long startTime = 0;
    private long duration = 0;
    // no initializer: initSrcResId() sets this from the super constructor before field initializers run
    private int resourceId;
    private boolean playing = true;
    /**
     * Zero or below means no limit, since drawFrame only stops playback when loopLimit is
     * positive.
     */
    private int loopLimit = Integer.MAX_VALUE;
    private int loopsPlayed = 0;
    private float scaleX;
    private float scaleY;

    public RoundedGifView(Context context) {
        super(context);
        initMovie();
    }

    public RoundedGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMovie();
    }

    public RoundedGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMovie();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.resourceId = resId;
        initMovie();
    }

    public void playGif() {
        playing = true;
    }

    public void stopGif() {
        playing = false;
    }

    /**
     * resetState sets the limit back to unlimited whenever a movie is decoded, so call this after
     * setImageResource.
     */
    public void setGifLoopCount(int loopCount) {
        loopLimit = loopCount;
    }

    private void initMovie() {
        // A zero id (nothing read from XML, or the reflection failed) returns without touching the
        // current movie.
        if (resourceId == 0) {
            return;
        }
        InputStream stream = getResources().openRawResource(resourceId);
        movie = Movie.decodeStream(stream);

        if (hasMovie()) {
            resetState();
            // Movie frames are drawn through a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            try {
                stream.reset();
            } catch (IOException e) {
                DingLog.log("initMovie:%s", new Object[]{e.getMessage()});
            }
        }
        try {
            stream.close();
        } catch (IOException e) {
            DingLog.log("initMovie:%s", new Object[]{e.getMessage()});
        }
    }

    private void resetState() {
        startTime = 0;
        duration = 0;
        loopsPlayed = 0;
        loopLimit = Integer.MAX_VALUE;
        playing = true;
        scaleX = 0;
        scaleY = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasMovie()) {
            super.onDraw(canvas);
            return;
        }

        clipPath(canvas, getWidth(), getHeight());
        drawFrame(canvas);
        // Requesting another draw right after each frame keeps the animation advancing; this also
        // happens while playback is stopped.
        invalidate();
        drawBorder(canvas);
    }

    private void drawFrame(Canvas canvas) {
        long nowTime = System.currentTimeMillis();
        // A startTime of 0 marks the start of a loop, and only there is the loop limit checked.
        // With loopLimit 2, after two full loops loopsPlayed is 2 and playing turns false, so the
        // movie keeps the last time it was set to, the end of the clip.
        if (startTime == 0) {
            if (loopLimit > 0 && loopsPlayed >= loopLimit) {
                playing = false;
            }
            startTime = nowTime;
        }

        if (duration == 0) {
            duration = movie.duration();
            // A movie reporting zero length is treated as one second long.
            duration = duration != 0 ? duration : 1000;
        }

        if (playing) {
            int position = (int) (nowTime - startTime);
            // Clamping keeps a late redraw on the last frame, e.g. 1030 ms into a 1000 ms clip
            // shows time 1000.
            int nextFramePos = position > duration ? (int) duration : position;
            movie.setTime(nextFramePos);
        }

        // Scale factors are computed on the first frame and kept until resetState: a 200 px wide
        // view with a 100 px wide movie gives scaleX 2, and a movie with no width falls back to 1
        // below.
        if (scaleX <= 0 && movie.width() > 0) {
            scaleX = getWidth() / ((float) movie.width());
        }

        if (scaleY <= 0 && movie.height() > 0) {
            scaleY = getHeight() / ((float) movie.height());
        }

        scaleX = scaleX > 0 ? scaleX : 1;
        scaleY = scaleY > 0 ? scaleY : 1;

        int saveCount = canvas.save();
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(saveCount);

        final long usedTime = nowTime - startTime;

        // Once a full duration has passed, the next frame starts a new loop and counts this one.
        if (usedTime >= duration) {
            startTime = 0;
            loopsPlayed++;
        }
    }

    @Override
    protected void initSrcResId(TypedArray typedArray) {
        resourceId = 0;
        try {
            Field mValueField = typedArray.getClass().getDeclaredField("mValue");
            mValueField.setAccessible(true);
            TypedValue imgSrc = (TypedValue) mValueField.get(typedArray);
            resourceId = imgSrc.resourceId;
        } catch (Exception e) {
            DingLog.log("initSrcResId:%s", new Object[]{e.getMessage()});
        }
    }

    private boolean hasMovie() {
        return movie != null;
    }
}
