/*
 * The owner calls setLoading and must then notify the list itself, because setLoading does not
 * call notifyDataSetChanged. The single row is built in code: a 24 dp spinner, centred, with a 12
 * dp margin on each side.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stands in the one-box list until its items are there: one row with a spinner while loading,
 * no row once loading has stopped.
 */
public class PlaceholderAdapter extends BaseAdapter {

    private final Activity activity;
    private boolean loading;

    public PlaceholderAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getCount() {
        // There is one row while loading and none otherwise. The row stands for no item, which is
        // why getItem returns null.
        return loading ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is the same spinner row, so a recycled view is returned as it is.
        if (convertView != null) {
            return convertView;
        }
        FrameLayout row = new FrameLayout(activity);
        // The row sits directly in a list, so it takes AbsListView layout params and spans the
        // list's width.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = ActivityUtils.dp2px(activity, 24.0F);
        int margin = ActivityUtils.dp2px(activity, 12.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, android.view.Gravity.CENTER);
        params.setMargins(margin, margin, margin, margin);
        row.addView(new ProgressBar(activity), params);
        return row;
    }
}
