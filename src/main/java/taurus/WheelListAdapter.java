package taurus;

import com.alibaba.taurus.uikit.widget.wheelview.BaseWheelAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wheel adapter over a list of items: a row per item, in list order.
 */
public abstract class WheelListAdapter<T> extends BaseWheelAdapter {

    private final List<T> items = new ArrayList<>();

    /** Replaces the items and redraws the wheel; null empties it. */
    public void setItems(Collection<? extends T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
