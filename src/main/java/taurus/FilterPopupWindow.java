/*
 * A full-screen-width popup that lists filter entries from a FileFilterMenuAdapter. The window and
 * its list are sized once, at construction, to show at most eight 44dp rows. A tap on a row goes
 * to the registered ItemClickListener and then dismisses the window. A touch released above the
 * content also dismisses it. Every dismissal, from any path, goes through the overridden
 * dismiss(), which then notifies the DismissListener if one is set.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;

/**
 * detail :筛选窗口
 */
public class FilterPopupWindow extends DDPopupWindow {

    private Context        context;
    private View           contentView;
    private FileFilterMenuAdapter      adapter;
    private ItemClickListener itemClickListener;

    /**
     * Called after every dismiss() when non-null. It is left null unless something in the package
     * assigns it.
     */
    private DismissListener dismissListener = null;

    public interface ItemClickListener {
        void onItemClick4(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * The adapter may be null. In that case the list has no adapter and the window keeps its
     * default height.
     */
    public FilterPopupWindow(Context context, FileFilterMenuAdapter adapter) {
        super(context);
        this.adapter = adapter;
        init(context);
    }

    /**
     * Order matters here: the list must exist inside contentView before it becomes the window
     * content. Sizing and the touch handler are applied afterwards. The empty BitmapDrawable gives
     * the window a non-null background, which outside-touch dismissal depends on in older Android
     * versions.
     */
    private void init(Context context) {
        this.context = context;
        contentView = View.inflate(context, ResourceIds.LayoutIds.view_filter_layout, null);
        setupListView();
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
        updateWidth();
        setupTouchListener();
    }

    /**
     * Sizing uses the adapter count only at this moment. A later refresh() that adds rows does not
     * resize the window.
     */
    private void updateWidth() {
        int screenwidth = ActivityUtils.getScreenWidth(context);
        this.setWidth(screenwidth);

        if (adapter != null && adapter.getCount() > 0) {
            // Height is capped at eight rows. For example, 12 items give 8 × 44dp and 3 items give
            // 3 × 44dp. With a null or empty adapter the height is not set.
            int lines = adapter.getCount() > 8 ? 8 : adapter.getCount();
            int itemHeight = ActivityUtils.dp2px(context, 44.0F);
            this.setHeight(lines * itemHeight);
        }
    }

    public void refresh() {
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private void setupListView() {
        ListView listView = (ListView) contentView.findViewById(ResourceIds.IdRes.listview);
        // Applies the same eight-row cap to the list itself. Longer lists then scroll inside a
        // fixed-height list rather than overflowing.
        if (adapter != null && adapter.getCount() > 8) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listView.getLayoutParams();
            params.height = ActivityUtils.dp2px(context, 44.0F) * 8;
            listView.setLayoutParams(params);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick4(parent, view, position, id);
                }
                // Dismisses after the listener runs, even when no listener is registered.
                FilterPopupWindow.this.dismiss();
            }
        });
    }

    private void setupTouchListener() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Y is relative to the touched contentView, and top is the view's offset in its
                // parent. Only an ACTION_UP with y above that offset closes the window.
                int top = contentView.getTop();
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y < top){
                        FilterPopupWindow.this.dismiss();
                    }
                }
                // Returns true, so every touch on the content is consumed here, not only the
                // dismissing ones.
                return true;
            }
        });
    }

    @Override
    public void dismiss() {
        // The window is closed first, so the DismissListener sees an already-dismissed popup.
        super.dismiss();
        if (dismissListener != null){
            dismissListener.onDismiss();
        }
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    interface DismissListener{
        void onDismiss();
    }
}
