/*
 * Adds 12dp vertical spacing in a RecyclerView: above and below the first item, and below the item
 * at a configured last position.
 */
package taurus;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * The default of -1 equals RecyclerView.NO_POSITION, so only a child with no adapter position
     * would match it.
     */
    private int lastItemPosition = -1;

    public SpacingDecoration() {
    }

    public SpacingDecoration(int lastItemPosition) {
        this.lastItemPosition = lastItemPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int adapterPosition = parent.getChildAdapterPosition(view);
        // Position 0 is checked first, so if the last position is also 0 that item still gets both
        // top and bottom spacing.
        if (adapterPosition == 0) {
            outRect.top = DensityUtil.dpToPx(TaurusManager.getApplication(), 12);
            outRect.bottom = DensityUtil.dpToPx(TaurusManager.getApplication(), 12);
        } else if (adapterPosition == lastItemPosition) {
            outRect.bottom = DensityUtil.dpToPx(TaurusManager.getApplication(), 12);
        }
    }
}
