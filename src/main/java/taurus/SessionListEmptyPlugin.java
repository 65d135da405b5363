package taurus;

import android.widget.ListView;

/**
 * Slot plug-in of the conversation list that shows its own empty state.
 */
public interface SessionListEmptyPlugin {

    /**
     * The list became empty (show) or not; pageFlags are the page's mode bits (1 home, 2 hidden
     * headers, 4 category, 8 secret, ...). Returns true when the plug-in handled it, so the page's
     * default empty view stays hidden.
     */
    boolean handleEmptyState(boolean show, int pageFlags, ListView listView);
}
