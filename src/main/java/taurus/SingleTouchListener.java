package taurus;

import android.view.MotionEvent;

/** Told of a single tap on the OFD viewer. */
public interface SingleTouchListener {
    void onSingleTouch(MotionEvent event);
}
