package taurus;

import android.widget.ListView;

/**
 * Helpers of list views.
 */
public final class ListViewHelper {

    private ListViewHelper() {
    }

    /**
     * Holds a list view for a page; detach drops the list's click, long-click and scroll listeners
     * (which hold the page) and the list itself.
     */
    public static class Binder {
        private ListView listView;

        public void attach(ListView listView) {
            this.listView = listView;
        }

        public ListView getListView() {
            return listView;
        }

        public void detach() {
            if (listView != null) {
                listView.setOnItemClickListener(null);
                listView.setOnItemLongClickListener(null);
                listView.setOnScrollListener(null);
                listView = null;
            }
        }
    }
}
