package taurus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.taurus.uikit.widget.wheelview.BaseWheelAdapter;

/**
 * What a WheelView hands its ListView: the caller's adapter with wheelNum / 2 empty rows before
 * and after its items, so the first and last items can reach the middle row, or, when looping,
 * its items repeated LOOP_COPIES times so the wheel can turn both ways. A list position given to
 * getRealPosition/isRealPosition/getItemId is the wheel's top row; the item meant is the one in
 * the middle row below it.
 */
public class WheelAdapterWrapper extends BaseAdapter {

    private static final int LOOP_COPIES = 100;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    private final BaseWheelAdapter adapter;
    private final int half;
    private final boolean loop;

    public WheelAdapterWrapper(BaseWheelAdapter adapter, int wheelNum, boolean loop) {
        this.adapter = adapter;
        this.half = wheelNum / 2;
        this.loop = loop;
    }

    public BaseWheelAdapter getRealAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        if (count == 0) {
            return 0;
        }
        return loop ? count * LOOP_COPIES : count + half * 2;
    }

    /** The list position of the row that shows the item at realPosition. */
    public int getListPosition(int realPosition) {
        return loop ? realPosition : realPosition + half;
    }

    /** The item shown in the middle row when the top row is listPosition. */
    public int getRealPosition(int listPosition) {
        int count = adapter.getCount();
        if (loop) {
            return count == 0 ? 0 : (listPosition + half) % count;
        }
        return listPosition;
    }

    /** Whether the middle row shows an item when the top row is listPosition. */
    public boolean isRealPosition(int listPosition) {
        int count = adapter.getCount();
        if (loop) {
            return count > 0;
        }
        return listPosition >= 0 && listPosition < count;
    }

    /** The item a row shows, or -1 for an empty row. */
    private int itemAt(int listPosition) {
        int count = adapter.getCount();
        if (count == 0) {
            return -1;
        }
        if (loop) {
            return listPosition % count;
        }
        int index = listPosition - half;
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    public Object getItem(int position) {
        int index = itemAt(position);
        return index < 0 ? null : adapter.getItem(index);
    }

    @Override
    public long getItemId(int position) {
        return isRealPosition(position) ? adapter.getItemId(getRealPosition(position)) : -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return itemAt(position) < 0 ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = itemAt(position);
        if (index < 0) {
            return adapter.createEmptyView(convertView, parent);
        }
        View view = adapter.getView(index, convertView, parent);
        adapter.onBindView(index, 2, view);
        return view;
    }

    /** Binds the row at listPosition again for its place: 1 selected (middle), 2 elsewhere. */
    public void updateItemView(int listPosition, int adapterPosition, View view) {
        int index = itemAt(listPosition);
        if (index >= 0 && view != null) {
            adapter.onBindView(index, adapterPosition, view);
        }
    }
}
