/*
 * Adapts a list of string resource ids into selectable mode rows, one BaseModeViewHolder per row
 * view. A click in the holder calls setSelected, which refreshes the list so the check mark moves
 * to that row.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseModeAdapter extends BaseAdapter {

    private Context context;
    private boolean enabled;
    private int selected;
    private List<Integer> items;
    private List<Boolean> enabledFlags;

    public BaseModeAdapter(Context context, List<Integer> items, List<Boolean> enabledFlags, int selected) {
        this.context = context;
        this.items = items;
        this.enabledFlags = enabledFlags;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseModeViewHolder holder;
        if (convertView == null) {
            holder = new BaseModeViewHolder(context, this);
            convertView = holder.createView();
            holder.bindView(convertView);
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            // Recycled rows reuse the holder stored as the view's tag.
            holder = (BaseModeViewHolder) convertView.getTag();
        }

        // A missing list, an out-of-range position or a null flag counts as enabled; e.g. three
        // items with flags [false] leave items 1 and 2 enabled.
        boolean itemEnable = enabledFlags == null || position < 0 || position >= enabledFlags.size() || enabledFlags.get(position) == null ? true : enabledFlags.get(position);
        // enabled goes in as allEnable, which the holder uses only to pick the divider lines.
        holder.updateState(position, items.get(position), selected, enabled, itemEnable);
        return convertView;
    }

    public int getSelected() {
        return selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(final int selected) {
        // notifyDataSetChanged makes every visible row re-run updateState against the new index.
        this.selected = selected;
        notifyDataSetChanged();
    }
}
