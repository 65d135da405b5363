/*
 * Carries the wheel timer tasks' requests onto the thread this handler was created on. Code 1000
 * redraws, 2000 starts the fling smooth scroll and 3000 reports the selected item; other codes are
 * ignored.
 */
package taurus;

import android.os.Handler;
import android.os.Message;

import com.alibaba.taurus.todo.kit.widget.pickerview.WheelView;

public final class WheelMessageHandler extends Handler {

	private final WheelView wheelView;

    public WheelMessageHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1000: // invalidate the wheel
			wheelView.invalidate();
			break;
		case 2000: // smooth scroll
			wheelView.smoothScroll(WheelView.ACTION.FLING);
			break;
		case 3000: // item selected
			wheelView.onItemSelected();
			break;
		}
	}
}
