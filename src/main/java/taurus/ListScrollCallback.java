/*
 * Receives AbsListView scroll-state changes and scroll positions together with the Fragment that
 * hosts the list.
 */
package taurus;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

public interface ListScrollCallback {
    void onScrollStateChanged(Fragment fragment, AbsListView view, int scrollState);
    void onScroll(Fragment fragment, AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
