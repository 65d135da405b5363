/*
 * Keeps an ordered list of bot models for an Android list view and leaves row views to subclasses,
 * which share the inflater. Every change to the list or to the optional row cap calls
 * notifyDataSetChanged so the view redraws. getCount honours the cap, while getSize, getItemAt and
 * the replace and remove lookups work on the full list.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseBotListAdapter extends BaseAdapter {

    protected final LayoutInflater inflater;
    /**
     * The adapter's own list: setItems and addItem copy elements in, and the caller's list object
     * is never kept.
     */
    private final List<BotModelObject> items;
    private ItemLimit filter;

    protected BaseBotListAdapter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
        this.items = new ArrayList<>();
    }

    public void setItems(List<BotModelObject> organizations) {
        items.clear();
        if (organizations != null && !organizations.isEmpty()) {
            items.addAll(organizations);
        }
        notifyDataSetChanged();
    }

    public void setFilter(ItemLimit filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null limit or a negative maxCount shows every item; otherwise the count is capped,
        // e.g. 5 items with maxCount 3 shows 3 rows.
        if (filter == null || filter.maxCount < 0) {
            return items.size();
        }
        return Math.min(items.size(), filter.maxCount);
    }

    public int getSize() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public BotModelObject getItemAt(int position) {
        return items.get(position);
    }

    public boolean replaceByBotUid(BotModelObject model) {
        // This uses the capped count, so a limit of 0 makes it return false even when the list has
        // items.
        if (getCount() <= 0 || model == null) {
            return false;
        }
        boolean update = false;
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).botUid == model.botUid) {
                pos = i;
                break;
            }
        }
        if (pos >= 0 && pos < items.size()) {
            // Inserting at pos and then removing pos + 1 puts the new model at the old index, so
            // row order is kept.
            items.add(pos, model);
            items.remove(pos + 1);

            notifyDataSetChanged();
            update = true;
        }
        return update;
    }

    public void addItem(BotModelObject model) {
        if (model != null) {
            items.add(model);
            notifyDataSetChanged();
        }
    }

    public boolean removeItem(BotModelObject model) {
        // Removes only the first item whose botUid matches, and redraws only if one was found.
        if (getCount() <= 0 || model == null) {
            return false;
        }
        boolean exist = false;
        for (Iterator<BotModelObject> iterator = items.iterator(); iterator.hasNext(); ) {
            BotModelObject item = iterator.next();
            if(item.botUid == model.botUid) {
                iterator.remove();
                exist = true;
                break;
            }
        }
        if (exist) {
            notifyDataSetChanged();
        }
        return exist;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ItemLimit {
        final int maxCount;

        public ItemLimit(int maxCount) {
            this.maxCount = maxCount;
        }
    }
}
