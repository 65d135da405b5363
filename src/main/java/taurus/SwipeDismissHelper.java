package taurus;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe to dismiss for a photo page: a vertical drag moves the picture with the finger (the
 * listener's onDrag); let go far enough and the page is closed (exitPreview) unless the listener
 * intercepts the close, else it springs back.
 */
public class SwipeDismissHelper implements View.OnTouchListener {

    public interface Listener {
        /** Whether the close is taken over by someone else; the page then springs back. */
        boolean shouldInterceptClose();

        /** The picture is dragged this far from where the drag began. */
        void onDrag(float distanceX, float distanceY);

        /** Closes the page. */
        void exitPreview();
    }

    /** Share of the screen height a drag must pass to close the page. */
    private static final float DISMISS_FRACTION = 0.15f;

    private final Activity activity;
    private final Listener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeDismissHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /** True while the touch is a dismiss drag (from the move that starts it to its end). */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging) {
                    dragging = false;
                    listener.onDrag(0, 0);
                }
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() > 1) {
                    return dragging;
                }
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                }
                if (dragging) {
                    listener.onDrag(dx, dy);
                }
                return dragging;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!dragging) {
                    return false;
                }
                dragging = false;
                float dy = event.getRawY() - downY;
                int height = activity.getWindow().getDecorView().getHeight();
                boolean farEnough = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dy) > height * DISMISS_FRACTION;
                if (farEnough && !listener.shouldInterceptClose()) {
                    listener.exitPreview();
                } else {
                    listener.onDrag(0, 0);
                }
                return true;
            }
            default:
                return dragging;
        }
    }
}
