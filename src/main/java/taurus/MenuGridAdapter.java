/*
 * Adapts a list of GridMenuItem into grid cells. Each cell layout is inflated once, and a
 * GridMenuItemHolder kept in the view's tag binds whichever item the cell currently shows.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class MenuGridAdapter extends BaseAdapter {
    private Context context;
    private List<GridMenuItem> items;

    public MenuGridAdapter(Context context, List<GridMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Whenever CollectionUtils.isEmpty(items) holds, the count is 0 and getItemAt returns
        // null.
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    public GridMenuItem getItemAt(int index) {
        if(CollectionUtils.isEmpty(items)) {
            return null;
        }
        // Out-of-range positions give null instead of throwing, so bind may be passed null.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridMenuItemHolder holder;
        // The holder is built only with a fresh view; a recycled view brings its holder back from
        // the tag, so it is reused rather than rebuilt.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.layout.layout_grid_menu_item, parent, false);
            holder = new GridMenuItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridMenuItemHolder) convertView.getTag();
        }
        holder.bind(getItemAt(position));
        return convertView;
    }
}
