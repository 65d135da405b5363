/*
 * Lays out round colour swatches in a horizontal row and keeps one of them picked. initByString
 * parses each colour string and builds one tappable swatch for each colour that parses. It then
 * taps the first swatch in code, so the first colour goes through pick and reaches every listener
 * already registered. pick enlarges the tapped swatch, marks it selected, records its colour and
 * notifies the listeners. A listener added later is told the current colour at once; that colour
 * is white until a swatch is picked.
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
 * A row of colour swatches; the one tapped is picked and told to the listeners. The first colour is
 * picked when the row is filled.
 */
public class ColorPickBox extends LinearLayout {

    public interface ColorPickListener {
        void onColorPicked(int color);
    }

    private final List<ColorPickListener> listeners = new ArrayList<>();
    private final List<View> swatches = new ArrayList<>();
    private int pickedColor = Color.WHITE;

    public ColorPickBox(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public ColorPickBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void addColorPickListener(ColorPickListener listener) {
        listeners.add(listener);
        // Registering replays the current pick straight away, so a late listener does not wait for
        // the next tap to learn the colour.
        listener.onColorPicked(pickedColor);
    }

    /** Fills the row with the colours ("#rrggbb"); colours that don't parse are left out. */
    public void initByString(List<String> colors) {
        removeAllViews();
        swatches.clear();
        // The swatch side is 24 dp in pixels. At density 2 that is 48 px, with a 12 px margin on
        // every side.
        int side = (int) (24 * getResources().getDisplayMetrics().density);
        int margin = side / 4;
        for (String text : colors) {
            final int color;
            try {
                color = Color.parseColor(text);
            } catch (IllegalArgumentException e) {
                continue;
            }
            View swatch = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            // The stroke is a twelfth of the side but at least 1 px, so a 48 px swatch gets a 4 px
            // grey ring.
            shape.setStroke(Math.max(1, side / 12), Color.GRAY);
            swatch.setBackgroundDrawable(shape);
            LayoutParams lp = new LayoutParams(side, side);
            lp.setMargins(margin, margin, margin, margin);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(v, color);
                }
            });
            addView(swatch, lp);
            swatches.add(swatch);
        }
        if (!swatches.isEmpty()) {
            // performClick runs the click listener, so the first swatch is picked and the
            // listeners are notified just as for a real tap. With no parseable colours nothing is
            // picked, and the previous pickedColor stays.
            swatches.get(0).performClick();
        }
    }

    private void pick(View swatch, int color) {
        for (View v : swatches) {
            // Views are compared by identity. Only the tapped swatch gets the 1.3x scale; every
            // other swatch is reset to 1, which undoes the previous pick.
            float scale = v == swatch ? 1.3f : 1f;
            v.setScaleX(scale);
            v.setScaleY(scale);
            v.setSelected(v == swatch);
        }
        pickedColor = color;
        for (ColorPickListener listener : listeners) {
            listener.onColorPicked(color);
        }
    }
}
