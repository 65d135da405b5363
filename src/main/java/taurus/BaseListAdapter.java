/*
 * Holds a list of items for an Android list widget and answers the adapter's count, item and id
 * queries from it, treating a null list as empty. Subclasses supply getItemKey, which indexOfId
 * and findItemById compare against a string id to locate an item. updateItems replaces the
 * contents in place and then calls notifyDataSetChanged, so views refresh after each replacement.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected ListView listView;
    protected List<T> items;
    protected Activity activity;

    public BaseListAdapter(final Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<T>();
    }

    public BaseListAdapter(final Activity activity, final List<T> list) {
        this(activity, list, false);
    }

    /**
     * With copy false the caller's list becomes the backing list itself, so later changes the
     * caller makes to it show up here; with copy true the contents go into a new ArrayList that
     * updateItems creates.
     */
    public BaseListAdapter(final Activity activity, final List<T> list, final boolean copy) {
        this.activity = activity;

        if (copy) {
            this.updateItems(list);
        } else {
            this.items = list;
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    public int getCount() {
        int count;

        if (this.items != null) {
            count = this.items.size();
        } else {
            count = 0;
        }

        return count;
    }

    public T getItem(final int position) {
        Object item;

        if (this.items == null) {
            item = null;
        } else {
            item = this.items.get(position);
        }

        return (T) item;
    }

    public long getItemId(final int position) {
        return (long) position;
    }

    public void setItems(final List<T> list) {
        this.updateItems(list);
    }

    public void updateItems(final List<T> list) {
        // When the caller passes the backing list itself, a snapshot is taken first, because
        // clearing items below would otherwise empty the source before addAll reads it.
        final List<T> source = list != null && list == this.items ? new ArrayList<T>(list) : list;

        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<T>();
        }

        if (source != null) {
            this.items.addAll(source);
        }

        this.notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    public T findItemById(final String id) {
        int index = this.indexOfId(id);
        Object item;

        if (index >= 0 && index < this.getCount()) {
            item = this.items.get(index);
        } else {
            item = null;
        }

        return (T) item;
    }

    /**
     * Linear scan returning the first position whose key equals id under TextUtils.equals, where
     * two nulls count as equal; returns -1 when items is null or nothing matches.
     */
    public int indexOfId(final String id) {
        if (this.items == null) {
            return -1;
        }

        int index = 0;
        Iterator<T> iterator = this.items.iterator();
        int result;

        while (true) {
            if (iterator.hasNext()) {
                if (!TextUtils.equals(this.getItemKey(iterator.next()), id)) {
                    ++index;
                    continue;
                }

                result = index;
                break;
            }

            result = -1;
            break;
        }

        return result;
    }

    public abstract String getItemKey(T item);

    public ListView getListView() {
        return this.listView;
    }
}
