/*
 * Keeps the float windows of a chat as a list ordered by their integer map key and draws each as a
 * single-line text row showing the window's extension "title", or else its bizType. update and
 * resume rebuild the list through setWindows, and update and setFolded then call refresh, which
 * redraws the list and reports the total height of the shown rows. Between pause and resume, only
 * the latest update map is kept. destroy drops the listener, the waiting map and every row.
 */
package taurus;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The float windows of a chat (such as a pending approval) as rows of the one-box list, in the
 * order of their type. Folded, only the first shows. While paused, new data waits for resume.
 */
public class FloatWindowAdapter extends BaseAdapter {

    /** Told the height the rows shown now take. */
    public interface HeightListener {
        void onHeightChanged(int height);
    }

    /**
     * Every row has this height, so the reported height is the row count times its pixel size; at
     * 96 pixels a row, three rows report 288.
     */
    private static final float ROW_HEIGHT_DP = 48.0F;

    private final Activity activity;
    private final List<FloatWindowObject> windows = new ArrayList<>();
    /**
     * The latest map passed to update while paused, or null when nothing waits; an earlier waiting
     * map is overwritten.
     */
    private Map<Integer, FloatWindowObject> pending;
    private HeightListener heightListener;
    private boolean folded;
    private boolean paused;

    /**
     * The rows are built at once; no height is reported here because no listener is set yet.
     */
    public FloatWindowAdapter(Activity activity, OneBoxPresenter presenter, Map<Integer, FloatWindowObject> objectMap) {
        this.activity = activity;
        setWindows(objectMap);
    }

    private void setWindows(Map<Integer, FloatWindowObject> objectMap) {
        windows.clear();
        if (objectMap != null) {
            // Copying into a TreeMap orders the rows by ascending key; null values are skipped, so
            // positions count only the non-null windows.
            for (FloatWindowObject window : new TreeMap<>(objectMap).values()) {
                if (window != null) {
                    windows.add(window);
                }
            }
        }
    }

    /** Shows the given windows now, or on resume while paused. */
    public void update(Map<Integer, FloatWindowObject> objectMap) {
        if (paused) {
            // A null map is stored as an empty one, because resume treats null as nothing waiting
            // and would otherwise leave the old rows in place.
            pending = objectMap != null ? objectMap : new TreeMap<Integer, FloatWindowObject>();
            return;
        }
        setWindows(objectMap);
        refresh();
    }

    public void setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
        // Reports the height right away, so a new listener learns the current height without
        // waiting for a change.
        reportHeight();
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        // Asking for the current state again does not redraw the list or report a height.
        if (this.folded == folded) {
            return;
        }
        this.folded = folded;
        refresh();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pending != null) {
            Map<Integer, FloatWindowObject> objectMap = pending;
            // Cleared first; paused is already false, so update applies the map directly instead
            // of storing it again.
            pending = null;
            update(objectMap);
        }
    }

    public void destroy() {
        heightListener = null;
        pending = null;
        windows.clear();
        notifyDataSetChanged();
    }

    /** The text the closed box shows for its windows: the first window's title, or "". */
    public String getStatus() {
        return windows.isEmpty() ? "" : titleOf(windows.get(0));
    }

    private void refresh() {
        notifyDataSetChanged();
        reportHeight();
    }

    private void reportHeight() {
        if (heightListener != null) {
            heightListener.onHeightChanged(getCount() * ActivityUtils.dp2px(activity, ROW_HEIGHT_DP));
        }
    }

    private static String titleOf(FloatWindowObject window) {
        if (window.extension != null) {
            JsonElement title = window.extension.get("title");
            if (title != null && title.isJsonPrimitive()) {
                return title.getAsString();
            }
        }
        return window.bizType == null ? "" : window.bizType;
    }

    @Override
    public int getCount() {
        // When folded, the count is 0 for an empty list and 1 otherwise, and the reported height
        // follows this count.
        return folded ? Math.min(1, windows.size()) : windows.size();
    }

    @Override
    public Object getItem(int position) {
        return windows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the window's type, so two windows of the same type share an id.
        return windows.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; a new row is styled once here, and
        // later calls change only its text.
        TextView row = convertView instanceof TextView ? (TextView) convertView : null;
        if (row == null) {
            row = new TextView(activity);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ActivityUtils.dp2px(activity, ROW_HEIGHT_DP)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = ActivityUtils.dp2px(activity, 16.0F);
            row.setPadding(padding, 0, padding, 0);
            row.setSingleLine(true);
        }
        row.setText(titleOf(windows.get(position)));
        return row;
    }
}
