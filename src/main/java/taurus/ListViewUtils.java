package taurus;

import android.widget.AbsListView;

/**
 * Helpers for list views.
 */
public class ListViewUtils {

    private ListViewUtils() {
    }

    /**
     * Stops a running fling or smooth scroll at once: a scroll by zero ends it and reports the
     * idle state.
     */
    public static void stopScroll(AbsListView listView) {
        if (listView == null) {
            return;
        }
        listView.smoothScrollBy(0, 0);
    }
}
