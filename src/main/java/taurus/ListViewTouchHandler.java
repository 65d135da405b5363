/*
 * Receives touch down or up events for a list item position.
 */
package taurus;

import android.widget.ListView;

public interface ListViewTouchHandler {
    boolean onListItemTouched(boolean isDown, int position, ListView listViewInExpandList);
}
