/*
 * A touch consumer with a readiness check and a MotionEvent callback.
 */
package taurus;

import android.view.MotionEvent;

/**
 * 事件处理者
 */
public interface TouchHandler {
    boolean canHandle();
    void onTouch(MotionEvent playEvent);
}
