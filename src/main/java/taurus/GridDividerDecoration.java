/*
 * Sets the spacing for a grid menu and can draw one vertical divider line. getItemOffsets gives
 * extra space to the first row, the last row and, when a divider is drawn, the first item. Plain
 * adapter items also get a horizontal inset based on screen width. Every item keeps a vertical
 * minimum of dimen6. The divider is a 2px bar drawn just right of the first visible child.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private boolean drawDivider;
    private Paint dividerPaint;

    public GridDividerDecoration(boolean drawDivider) {
        this.drawDivider = drawDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a GridLayoutManager supplies the span count. Any other layout gets no offsets at
        // all, not even the vertical minimum.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }

        int count = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        // 第一列的偏移量要特殊处理
        if (drawDivider && pos == 0) {
            outRect.left = 0;
            outRect.top = Dimens.dimen9;
            outRect.right = Dimens.dimen2;
        } else if (pos < spanCount) {
            // 第一排
            outRect.top = Dimens.dimen9;
        }

        // 最后一排
        if (pos >= (Math.ceil((float) count / spanCount) - 1) * spanCount) {
            outRect.bottom = Dimens.dimen9;
        }

        // 添加左右padding
        if (isDecorated(parent, pos)) {
            int offset = computeSpanOffset();
            outRect.left = Math.max(outRect.left, offset);
            outRect.right = Math.max(outRect.right, offset);
        }

        outRect.top = Math.max(outRect.top, Dimens.dimen6);
        outRect.bottom = Math.max(outRect.bottom, Dimens.dimen6);
    }

    /**
     * Takes the screen width, subtracts 48dp and 192dp, and splits the rest into 6 columns, each
     * with two halves. The result is capped at dimen10. Example: 1080px at density 3 gives 1080 -
     * 144 - 576 = 360, and 360 / 12 = 30px before the cap.
     */
    private int computeSpanOffset() {
        int width = DisplayUtils.getScreenWidth(ResourceUtils.getAppContext())
                - DisplayUtils.dp2px(ResourceUtils.getAppContext(), 48f)
                - DisplayUtils.dp2px(ResourceUtils.getAppContext(), 192f);

        return Math.min(width / 6 / 2, Dimens.dimen10);
    }

    /**
     * Only a MenuAdapter can mark an item as plain. Any other adapter gets no horizontal inset.
     */
    private boolean isDecorated(RecyclerView parent, int pos) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof MenuAdapter) {
            MenuAdapter menuAdapter = (MenuAdapter) adapter;
            return menuAdapter.isPlainItem(pos);
        }

        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (drawDivider) {
            drawDivider(c, parent);
        }
    }

    private void drawDivider(Canvas c, RecyclerView parent) {
        // The paint is created once, on first draw, as an antialiased fill in translucent white.
        if (dividerPaint == null) {
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(0x66FFFFFF);
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        int top = parent.getPaddingTop() + Dimens.dimen9;
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - Dimens.dimen9;

        // getChildAt(0) is the first laid-out child, not necessarily adapter position 0. With no
        // children, nothing is drawn.
        View firstChild = parent.getChildAt(0);
        if (firstChild == null) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
        // The bar begins dimen10 past the child's right margin and spans the list height less the
        // padding and dimen9 at each end.
        int left = firstChild.getRight() + params.rightMargin + Dimens.dimen10;
        int right = left + 2;
        c.drawRect(left, top, right, bottom, dividerPaint);
    }
}
