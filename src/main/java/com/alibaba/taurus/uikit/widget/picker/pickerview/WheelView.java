package com.alibaba.taurus.uikit.widget.picker.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import taurus.ArrayWheelAdapter;

/**
 * The wheel of the pop-up pickers, over the UI kit's wheel: it is given its items by an adapter,
 * starts at setCurrentItem, and tells its listener the index of the item that comes to rest in the
 * middle.
 */
public class WheelView extends com.alibaba.taurus.uikit.widget.wheelview.WheelView {

    /** Told the index of the item that the wheel stopped on. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private boolean centerLabel = true;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Whether the wheel turns round from its last item to its first. */
    public void setCyclic(boolean cyclic) {
        setLoopEnable(cyclic);
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            setAdapter(adapter);
        }
    }

    /**
     * Whether a unit label is drawn on the middle row only. The rows of this wheel carry their
     * whole text and no separate label, so the choice is only kept (isCenterLabel()).
     */
    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
    }

    public boolean isCenterLabel() {
        return centerLabel;
    }

    /** Turns the wheel to the item at index. */
    public void setCurrentItem(int index) {
        setSelection(index);
    }

    /** The height of a row as a multiple of its text's height (an array adapter's rows). */
    public void setLineSpacingMultiplier(float multiplier) {
        if (getAdapter() instanceof ArrayWheelAdapter) {
            ((ArrayWheelAdapter<?>) getAdapter()).setLineSpacingMultiplier(multiplier);
        }
    }
}
