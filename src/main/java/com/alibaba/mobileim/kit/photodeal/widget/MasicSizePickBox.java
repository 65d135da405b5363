/*
 * Shows a row of white dots, one for each block size passed to init, with each dot's diameter
 * scaled to its size relative to the largest. Tapping a dot runs pick, which dims the other dots,
 * records the size and notifies the listeners. init taps the first dot, so the first size is
 * picked at once. A listener added after a pick hears the current size immediately; one added
 * before any pick hears nothing until a pick happens.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of mosaic block sizes, each shown as a dot of its size; the one tapped is picked and told
 * to the listeners. The first size is picked when the row is filled.
 */
public class MasicSizePickBox extends LinearLayout {

    public interface MasicSizePickListener {
        void onMasicSizePicked(int size);
    }

    private final List<MasicSizePickListener> listeners = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    /**
     * Zero means nothing has been picked yet. A picked size of zero or less is therefore never
     * replayed to new listeners.
     */
    private int pickedSize;

    public MasicSizePickBox(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public MasicSizePickBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void addMasicSizePickListener(MasicSizePickListener listener) {
        listeners.add(listener);
        if (pickedSize > 0) {
            listener.onMasicSizePicked(pickedSize);
        }
    }

    /** Fills the row with the block sizes in pixels of the picture. */
    public void init(int... sizes) {
        removeAllViews();
        dots.clear();
        float density = getResources().getDisplayMetrics().density;
        // largest starts at 1, so the division below never divides by zero, even when there are no
        // sizes or every size is zero.
        int largest = 1;
        for (int size : sizes) {
            largest = Math.max(largest, size);
        }
        for (final int size : sizes) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackgroundDrawable(shape);
            // The diameter runs from 8 dp to 24 dp. Sizes 10, 20 and 40 at density 2 give (8+4)*2
            // = 24, (8+8)*2 = 32 and (8+16)*2 = 48 px.
            int side = (int) ((8 + 16f * size / largest) * density);
            LayoutParams lp = new LayoutParams(side, side);
            // The margin is half the diameter, so larger dots are spaced further apart.
            lp.setMargins(side / 2, side / 2, side / 2, side / 2);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(v, size);
                }
            });
            addView(dot, lp);
            dots.add(dot);
        }
        if (!dots.isEmpty()) {
            dots.get(0).performClick();
        }
    }

    private void pick(View dot, int size) {
        for (View v : dots) {
            // Views are compared by identity: only the tapped dot is fully opaque, and every other
            // dot drops to half alpha.
            v.setAlpha(v == dot ? 1f : 0.5f);
            v.setSelected(v == dot);
        }
        pickedSize = size;
        for (MasicSizePickListener listener : listeners) {
            listener.onMasicSizePicked(size);
        }
    }
}
