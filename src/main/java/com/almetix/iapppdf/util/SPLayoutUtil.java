/*
 * Builds sizes and seek bar drawables in code. Sizes are given in dip and turned into pixels for
 * the screen's density.
 */
package com.almetix.iapppdf.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;

/**
 * Sizes and drawables for the reader's views that are built in code.
 */
public final class SPLayoutUtil {
    private static final int TRACK_COLOR = Color.parseColor("#FFD8D8D8");
    private static final int ACTIVE_COLOR = Color.parseColor("#FF3296FA");

    private SPLayoutUtil() {
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel. For
        // example, 2 dip at density 2.25 is 4.5, plus 0.5 gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int generateViewId() {
        // View.generateViewId needs API level 17 or later.
        return View.generateViewId();
    }

    /** A grey track with the covered part in blue. */
    public static Drawable getSeekBarProgress(Context context) {
        GradientDrawable track = new GradientDrawable();
        track.setColor(TRACK_COLOR);
        track.setCornerRadius(dip2px(context, 2));
        GradientDrawable covered = new GradientDrawable();
        covered.setColor(ACTIVE_COLOR);
        covered.setCornerRadius(dip2px(context, 2));
        // The ClipDrawable shows as much of the blue layer as its level allows, from the start
        // edge. The level runs from 0 to 10000, so half progress shows half the layer.
        LayerDrawable progress = new LayerDrawable(new Drawable[]{track, new ClipDrawable(covered, Gravity.START, ClipDrawable.HORIZONTAL)});
        // The seek bar finds its layers by these ids and sets the progress level on the clipped
        // one.
        progress.setId(0, android.R.id.background);
        progress.setId(1, android.R.id.progress);
        return progress;
    }

    /** A blue dot. */
    public static Drawable getSeekBarThumb(Context context) {
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(ACTIVE_COLOR);
        int size = dip2px(context, 20);
        // Without setSize a GradientDrawable has no intrinsic size. With it, the thumb is 20 dip
        // square.
        thumb.setSize(size, size);
        return thumb;
    }
}
