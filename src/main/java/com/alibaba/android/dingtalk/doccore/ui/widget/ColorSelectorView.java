/*
 * Each swatch is a 32dp circle with a margin a quarter of its size, and its colour is stored in
 * swatchColors at the same index as its view in swatches. A tap calls setSelectedColor, which
 * repaints every swatch with a thick blue outline if its colour matches and a thin grey one if
 * not, and then reports the colour. The transparent deselection swatch is created first but starts
 * hidden.
 */
package com.alibaba.android.dingtalk.doccore.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import taurus.DensityUtil;

/**
 * A row of colour swatches to pick a colour from, the selected one outlined. With deselection
 * visible a first, empty swatch picks no colour (transparent). A tap tells the listener.
 */
public class ColorSelectorView extends LinearLayout {

    public interface OnColorSelectListener {
        void onColorSelected(int color);
    }

    /** The colours offered. */
    private static final int[] COLORS = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.RED, 0xFFFF8800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF8800FF
    };

    private static final int SWATCH_DP = 32;

    /**
     * addSwatch fills swatches and swatchColors together, and setSelectedColor reads them by
     * index, so both lists must keep the same length and order.
     */
    private final List<View> swatches = new ArrayList<View>();
    private final List<Integer> swatchColors = new ArrayList<Integer>();
    private View deselectionView;
    private int selectedColor;
    private OnColorSelectListener listener;

    public ColorSelectorView(Context context) {
        super(context);
        initViews();
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        // It is added before the palette, so when shown it sits at the start of the row.
        deselectionView = addSwatch(Color.TRANSPARENT);
        deselectionView.setVisibility(GONE);
        for (int color : COLORS) {
            addSwatch(color);
        }
    }

    private View addSwatch(final int color) {
        View swatch = new View(getContext());
        int size = DensityUtil.dp2px(getContext(), SWATCH_DP);
        LayoutParams params = new LayoutParams(size, size);
        // The margin is a quarter of the size on each side: 32dp gives 8dp, so neighbouring
        // swatches sit 16dp apart.
        params.setMargins(size / 4, size / 4, size / 4, size / 4);
        addView(swatch, params);
        swatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swatch is outlined before the listener runs, so a listener that reads
                // getSelectedColor already sees the new colour.
                setSelectedColor(color);
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }
        });
        swatches.add(swatch);
        swatchColors.add(color);
        paintSwatch(swatch, color, false);
        return swatch;
    }

    private void paintSwatch(View swatch, int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // A selected swatch gets a 3dp blue stroke and every other swatch a 1dp light grey one.
        drawable.setStroke(DensityUtil.dp2px(getContext(), selected ? 3 : 1), selected ? Color.BLUE : Color.LTGRAY);
        swatch.setBackgroundDrawable(drawable);
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the swatch that picks no colour. */
    public void setDeselectionVisible(boolean visible) {
        deselectionView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Outlines the swatch of the colour. */
    public void setSelectedColor(int color) {
        selectedColor = color;
        for (int i = 0; i < swatches.size(); i++) {
            int swatchColor = swatchColors.get(i);
            // Swatches are matched by colour value, so a colour outside the palette outlines no
            // swatch but is still returned by getSelectedColor.
            paintSwatch(swatches.get(i), swatchColor, swatchColor == color);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
