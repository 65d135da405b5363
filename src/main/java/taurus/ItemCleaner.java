package taurus;

import android.app.Activity;

import java.util.Map;

/**
 * Lets go of what a chat list keeps of its rows when the chat screen cleans up: the rows kept by
 * message id for later updates of their read state and duration.
 */
public class ItemCleaner {

    private final Activity activity;
    private final ChatItemAdapter adapter;

    public ItemCleaner(Activity activity, ChatItemAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void clean() {
        Map<Long, DisplayConfig> rows = adapter == null ? null : adapter.getMessageViewMap();
        if (rows != null) {
            rows.clear();
        }
        TraceUtil.recordTrace("im", "ItemCleaner", "rows cleaned for " + (activity == null ? "no screen" : activity.getClass().getSimpleName()));
    }
}
