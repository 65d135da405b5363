/*
 * Turns touches on a TextView into clicks on its compound drawables. On finger-up it rebuilds each
 * drawable's hit area from the drawable's size and the view's size, then tests the touch point
 * against it. The first hit is reported to the CompoundClickListener and consumes the event. All
 * other events return false and go on to the view's normal handling.
 */
package taurus;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.views.textview.Compound;

/**
 * A touch listener which sites on {@link TextView} to handle compound drawable clicking events.
 */
public class CompoundTouchListener implements View.OnTouchListener {
    /**
     * A single Rect is reused for every hit test, so touches don't allocate. This also means the
     * listener isn't meant for concurrent use.
     */
    private final Rect bounds = new Rect();
    private final CompoundClickListener listener;

    public CompoundTouchListener(CompoundClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }

        if (!(v instanceof TextView)) {
            return false;
        }

        TextView view = (TextView) v;
        // Only ACTION_UP is examined. Down and move return false, so the view still gets its usual
        // press handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                return hitCompound(view, event);
            }
        }
        return false;
    }

    private boolean hitCompound(TextView view, MotionEvent event) {

        Drawable[] drawables = view.getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom in that order. compound.index()
        // must match those positions.
        if (drawables.length != 4) {
            return false;
        }

        // Compounds are tested in enum order, and the first one that contains the point wins.
        for (Compound compound : Compound.values()) {
            if (hitTest(view, event, drawables[compound.index()], compound)) {
                listener.onCompoundClick(view, compound);
                return true;
            }
        }

        return false;
    }

    private boolean hitTest(TextView view, MotionEvent event, Drawable drawable, Compound compound) {
        if (drawable == null) {
            return false;
        }

        // The hit area depends only on the drawable's own width and height. It is centered on the
        // matching edge, and padding and text are ignored. Example: a 100px-high view with a
        // 40px-high LEFT drawable 40px wide gives the area x 0..40, y 30..70.
        Rect rc = drawable.getBounds();
        switch (compound) {
            case LEFT:
                bounds.left = 0;
                bounds.top = (view.getHeight() - rc.height()) / 2;
                bounds.right = rc.width();
                bounds.bottom = (view.getHeight() + rc.height()) / 2;
                break;
            case TOP:
                bounds.left = (view.getWidth() - rc.width()) / 2;
                bounds.top = 0;
                bounds.right = (view.getWidth() + rc.width()) / 2;
                bounds.bottom = rc.height();
                break;
            case RIGHT:
                bounds.left = view.getWidth() - rc.width();
                bounds.top = (view.getHeight() - rc.height()) / 2;
                bounds.right = view.getWidth();
                bounds.bottom = (view.getHeight() + rc.height()) / 2;
                break;
            case BOTTOM:
                bounds.left = (view.getWidth() - rc.width()) / 2;
                bounds.top = view.getHeight() - rc.height();
                bounds.right = (view.getWidth() + rc.width()) / 2;
                bounds.bottom = view.getHeight();
                break;
        }

        // Rect.contains includes the left and top edges but not the right and bottom edges.
        // Coordinates are cut to ints first.
        return bounds.contains((int) event.getX(), (int) event.getY());
    }
}
