/*
 * Gives a DragSortListView a snapshot image of the row being dragged. createFloatView copies the
 * row's drawing cache into a bitmap and shows it in one reused ImageView with the chosen
 * background colour. destroyFloatView clears the image and recycles that bitmap unless a global
 * switch forbids recycling. Each created float view is therefore paired with one destroy, and
 * floatBitmap holds only the latest snapshot.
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
 * Supplies a bitmap snapshot of the dragged list item as the float view.
 */
public class FloatViewManager implements DragSortListView.DragFloatViewManager {

    FloatViewManager(final ListView listView) {
        this.listView = listView;
    }

    private Bitmap floatBitmap;

    private ImageView floatImage;

    private final ListView listView;

    private int backgroundColor = Color.BLACK;

    /**
     * This does nothing
     */
    @Override
    public void onFloatViewMoved(View floatView, Point floatPoint,
                  Point touchPoint) {
    }

    @Override
    public void destroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);
        // After recycling, floatBitmap is null until the next createFloatView sets it again.
        if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
    }

    public void setFloatBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public View createFloatView(int position) {
        // 获取item的view和bitmap
        final View view = listView.getChildAt(position
                + listView.getHeaderViewsCount()
                - listView.getFirstVisiblePosition());
        // The position is offset by the header count and the first visible position to give a
        // child index. A row that is not currently laid out yields null, so no float view is made.
        if (view == null) {
            return null;
        }
        // Pressed state is cleared before capture, and the drawing cache is enabled only while it
        // is copied into floatBitmap.
        view.setPressed(false);
        view.setDrawingCacheEnabled(true);
        floatBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // The same ImageView is reused across drags, and its background, padding and image are
        // reset each time.
        if (floatImage == null) {
            floatImage = new ImageView(listView.getContext());
        }
        floatImage.setBackgroundColor(backgroundColor);
        floatImage.setPadding(0, 0, 0, 0);
        floatImage.setImageBitmap(floatBitmap);
        // The layout params copy the row's width and height, so the float view matches the row's
        // size.
        floatImage.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view
                .getHeight()));

        return floatImage;
    }

}
