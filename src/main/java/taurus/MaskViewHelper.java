/*
 * Static helpers for a guide overlay: one inflates a mask item's view and copies its offsets and
 * margins into MaskView layout parameters, the other finds a view's rectangle relative to a
 * container.
 */
package taurus;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.binioter.guideview.MaskView;

/**
 * maskview helper class.
 */
class MaskViewHelper {
    static View createMaskView(LayoutInflater inflater, MaskItem listeners) {
        View maskView = listeners.inflateView(inflater);
        //set layout param for mask item view.
        MaskView.LayoutParams lp = new MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.c = listeners.getMarginX();
        lp.d = listeners.getMarginY();
        lp.a = listeners.getOffsetX();
        lp.b = listeners.getOffsetY();
        maskView.setLayoutParams(lp);
        return maskView;
    }

    /**
     * Uses the measured size, so the view must already be measured; a view at window (100, 300),
     * 50 by 40, with the container at (0, 80) yields (100, 220, 150, 260).
     */
    static Rect computeHighlightRect(View content, int containerX, int containerY) {
        final int[] location = new int[2];
        content.getLocationInWindow(location);
        //create rect.
        Rect rect = new Rect();
        rect.set(location[0], location[1], location[0] + content.getMeasuredWidth(), location[1] + content.getMeasuredHeight());
        //offset.
        rect.offset(-containerX, -containerY);
        return rect;
    }

}
