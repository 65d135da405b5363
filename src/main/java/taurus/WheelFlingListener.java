/*
 * Turns a fling on a WheelView into a scroll driven by the fling's vertical speed.
 */
package taurus;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alibaba.taurus.todo.kit.widget.pickerview.WheelView;

public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {
    private final WheelView wheelView;

    public WheelFlingListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only velocityY is used; horizontal speed is ignored, and returning true consumes the
		// fling.
		wheelView.scrollBy(velocityY);
		return true;
	}

}
