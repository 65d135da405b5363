/*
 * Provides DragSortListView with the floating image shown while a row is dragged. createFloatView
 * snapshots the row's drawing cache into a bitmap and shows it in an ImageView that is created
 * once and reused. destroyFloatView clears the image and, unless the global switch forbids it,
 * recycles that bitmap.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.widgets.views.draglist.DragSortListView;
import com.alibaba.doraemon.DoraemonSwitch;

/**
 * detail：长列表拖动排序
 */

public class ListFloatViewManager implements DragSortListView.FloatViewManager {

    private Bitmap dragBitmap;
    private ImageView floatView;
    /**
     * Fills the float view behind the row image. It defaults to black until setBackgroundColor is
     * called.
     */
    private int backgroundColor = Color.BLACK;
    private final ListView listView;

    ListFloatViewManager(ListView view) {
        this.listView = view;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    @Override
    public View createFloatView(int position) {
        // Converts the adapter position into a visible child index. For example, position 5 with
        // one header and first visible position 3 gives child index 3. A row that is off screen
        // yields null, and no float view is made.
        View v = this.listView.getChildAt(position
                + this.listView.getHeaderViewsCount()
                - this.listView.getFirstVisiblePosition());

        if (v == null) {
            return null;
        }

        // Clears the pressed state first so the snapshot does not capture the touch highlight.
        v.setPressed(false);

        v.setDrawingCacheEnabled(true);
        // Copy the drawing cache before disabling it
        this.dragBitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        if (this.floatView == null) {
            this.floatView = new ImageView(this.listView.getContext());
        }

        floatView.setBackgroundColor(this.backgroundColor);
        floatView.setPadding(0, 0, 0, 0);
        // The float view takes the row's exact width and height, so the image overlays the row
        // without scaling.
        floatView.setImageBitmap(this.dragBitmap);

        floatView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(),
                v.getHeight()));

        return floatView;
    }

    @Override
    public void destroyFloatView(View floatView) {
        ImageView iv = (ImageView) floatView;
        iv.setImageDrawable(null);

        if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
            // When recycling is forbidden, the bitmap stays referenced until the next
            // createFloatView replaces it.
            this.dragBitmap.recycle();
            this.dragBitmap = null;
        }
    }

    @Override
    public void onFloatViewMoved(View floatView, Point floatPoint, Point touchPoint) {
    }

}
