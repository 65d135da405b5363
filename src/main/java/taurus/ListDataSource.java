/*
 * Serves a list's items by position to a WheelAdapter2 consumer.
 */
package taurus;

import java.util.List;

public class ListDataSource<T> implements WheelAdapter2 {

    private List<T> items;

    public ListDataSource(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        // An index outside the list returns "" instead of throwing. With 3 items, both -1 and 3
        // give "".
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
