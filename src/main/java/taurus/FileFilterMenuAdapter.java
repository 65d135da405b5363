/*
 * Adapts a list of FilterMenuItem entries to FileFilterDropMenuButton views. getCount and getItem
 * treat a null list as empty and an out-of-range position as having no item. getView reuses the
 * passed view as a button or creates one, records it in a position-keyed SparseArray created on
 * first use, and fills it from the item at that position.
 */
package taurus;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.dingtalk.fileselector.FileFilterDropMenuButton;

import java.util.List;

public class FileFilterMenuAdapter extends BaseAdapter {
    private Context context;
    private List<FilterMenuItem> items;
    /**
     * Created lazily by getView; it keeps the last button bound at each position.
     */
    private SparseArray<FileFilterDropMenuButton> buttonCache;

    public FileFilterMenuAdapter(Context context, List<FilterMenuItem> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        List<FilterMenuItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        List<FilterMenuItem> list = this.items;
        if (list != null && position >= 0 && position < list.size()) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FileFilterDropMenuButton fileFilterDropMenuButton;
        if (view == null) {
            fileFilterDropMenuButton = new FileFilterDropMenuButton(this.context);
        } else {
            // A recycled view is cast directly, so it must be a FileFilterDropMenuButton or the
            // cast throws ClassCastException.
            fileFilterDropMenuButton = (FileFilterDropMenuButton) view;
        }
        if (this.buttonCache == null) {
            this.buttonCache = new SparseArray<>();
        }
        // append replaces the entry when the position already has one, so rebinding a position
        // keeps a single button for it.
        this.buttonCache.append(position, fileFilterDropMenuButton);
        List<FilterMenuItem> list = this.items;
        if (list != null && position >= 0 && position < list.size()) {
            FilterMenuItem filterMenuItem = this.items.get(position);
            fileFilterDropMenuButton.setIcon(filterMenuItem.icon);
            fileFilterDropMenuButton.setText(filterMenuItem.text);
            fileFilterDropMenuButton.setRedCount(filterMenuItem.redCount);
            fileFilterDropMenuButton.setRedCountNumberShow(filterMenuItem.redCountVisible);
        } else {
            // With no item at this position the icon, text and red count are blanked, while the
            // red-count visibility flag keeps its previous value.
            fileFilterDropMenuButton.setIcon(0);
            fileFilterDropMenuButton.setText("");
            fileFilterDropMenuButton.setRedCount(0);
        }
        return fileFilterDropMenuButton;
    }

    /**
     * Plain data for one menu entry; the adapter reads every field except id.
     */
    public static class FilterMenuItem {
        public String text;
        public int icon;
        public int id;
        public int redCount;
        public boolean redCountVisible;

        public FilterMenuItem(int id, String text, int icon, int redCount, boolean redCountVisible) {
            this.id = id;
            this.text = text;
            this.icon = icon;
            this.redCount = redCount;
            this.redCountVisible = redCountVisible;
        }

        /**
         * The shorter constructors default icon, redCount and redCountVisible to 0, 0 and false.
         */
        public FilterMenuItem(int id, String text, int icon) {
            this(id, text, icon, 0, false);
        }

        public FilterMenuItem(int id, String text) {
            this(id, text, 0);
        }
    }
}
