package taurus;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animator of the sender grid: added avatars fade in one after another, each started
 * stepDelay milliseconds after the one before it.
 */
public class SenderGridItemAnimator extends DefaultItemAnimator {

    private long stepDelay;

    public void setStepDelay(long stepDelay) {
        this.stepDelay = stepDelay;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().setStartDelay(Math.max(0, holder.getLayoutPosition()) * stepDelay);
        return super.animateAdd(holder);
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        // The view's animator is reused for its later animations, which start at once.
        item.itemView.animate().setStartDelay(0);
    }
}
