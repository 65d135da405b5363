/*
 * Timer task that runs repeatedly to decelerate a WheelView after a fling. Each tick moves the
 * total scroll by velocity/100, clamps a non-looping wheel at its ends, cuts speed by 20 and posts
 * a redraw. Once the speed is 20 or below, it cancels future ticks and posts the smooth-scroll
 * message.
 */
package taurus;

import com.alibaba.taurus.todo.kit.widget.pickerview.WheelView;

import java.util.TimerTask;

public class WheelFlingTask extends TimerTask {

	private final WheelView          wheelView;
	private final float              initialVelocity;
	private float                    velocity;

	public WheelFlingTask(WheelView wheelView, float initVelocity) {
		this.wheelView = wheelView;
		this.initialVelocity = initVelocity;
		// Integer.MAX_VALUE as a float marks that the first tick has not run yet.
		this.velocity = (float) Integer.MAX_VALUE;
	}

	@Override
	public final void run() {
		if (velocity == (float) Integer.MAX_VALUE) {
			// The first tick clamps speed to ±2000: an initial 3500 becomes 2000, while -500 stays
			// -500.
			if (Math.abs(initialVelocity) > 2000F) {
				velocity = (initialVelocity > 0.0F ? 2000F : -2000F);
			} else {
				velocity = initialVelocity;
			}
		}
		
		if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
			wheelView.cancelFuture();
			// 2000: smooth scroll
			wheelView.getHandler().sendEmptyMessage(2000);
			return;
		}
		// A speed of 2000 gives a 20 px step, applied against the velocity's sign.
		int step = (int)( velocity / 100 );
		wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
		if(!wheelView.isLoop()) {
			float itemHeight = wheelView.getItemHeight();
			float top = (-wheelView.getInitPosition()) * itemHeight;
			float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
			// Within a quarter item of an end, that bound is reset to the position before this
			// step, so the check below stops the wheel there.
			if(wheelView.getTotalScrollY()-itemHeight*0.25D<top) {
				top = wheelView.getTotalScrollY()+step;
			} else if (wheelView.getTotalScrollY()+itemHeight*0.25D>bottom){
				bottom = wheelView.getTotalScrollY()+step;
			}
			
			// Hitting an end snaps the wheel to it and sets speed 40 inward. Deceleration below
			// cuts that to 20, so the next tick ends the fling.
			if(wheelView.getTotalScrollY()<=top) {
				velocity = 40.0F;
                wheelView.setTotalScrollY((int)top);
			} else if (wheelView.getTotalScrollY()>=bottom) {
				wheelView.setTotalScrollY((int)bottom);
				velocity = -40.0F;
			}
		}
		
		if (velocity < 0.0F) {
			velocity += 20.0F;
		} else{
			velocity -= 20.0F;
		}
		// 1000: invalidate the wheel
		wheelView.getHandler().sendEmptyMessage(1000);
	}
}
