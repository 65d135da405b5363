/*
 * Timer task that eases a WheelView by a set offset. Each tick moves a tenth of the remaining
 * distance (at least 1 px) and redraws. It cancels future ticks and posts item-selected once 1 px
 * or less remains or a non-looping wheel reaches an end.
 */
package taurus;

import com.alibaba.taurus.todo.kit.widget.pickerview.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {
    private final WheelView  wheelView;
    private int remainingScroll;
    private int initialScroll;
    private int step;

    public WheelScrollTask(WheelView wheelView, int remainingScroll) {
        this.wheelView = wheelView;
        this.initialScroll = remainingScroll;
        // Integer.MAX_VALUE marks that the first run has not yet loaded initialScroll.
        this.remainingScroll = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (remainingScroll == Integer.MAX_VALUE) {
            remainingScroll = initialScroll;
        }
        // For example, remaining 55 gives step 5, and remaining 9 gives 0, which is raised to ±1
        // so the scroll always finishes.
        step = (int) ((float) remainingScroll * 0.1F);

        if(step==0) {
            if(remainingScroll<0) {
                step = -1;
            } else {
                step = 1;
            }
        }

        if (Math.abs(remainingScroll) <= 1) {
            wheelView.cancelFuture();
            // 3000: item selected
            wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);

            if(!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                float top = (-wheelView.getInitPosition()) * itemHeight;
                float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
                // At or past either end, the step is undone and scrolling stops with a selection.
                if(wheelView.getTotalScrollY()<=top || wheelView.getTotalScrollY()>=bottom) {
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                    wheelView.cancelFuture();
                    wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }
            // 1000: invalidate the wheel
            wheelView.getHandler().sendEmptyMessage(1000);
            // Reduced only after a move that is kept, so an undone step is not counted.
            remainingScroll -= step;
        }

    }
}
