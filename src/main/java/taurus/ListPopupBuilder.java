/*
 * Builds ListPopup instances. One is a bare popup of the given width with wrap-content height. The
 * other holds a wrap-content list view capped at maxHeight, wired to the caller's adapter and
 * item-click listener, with no divider and no vertical scrollbar.
 */
package taurus;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.taurus.todo.kit.view.popup.TaurusWrapContentListView;

/**
 * 弹窗构造器
 */
public class ListPopupBuilder {

    public static ListPopup createPopup(final Context context,
                                        final int width) {
        return new ListPopup(context, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static ListPopup createListPopup(final Context context, final int width, final int maxHeight,
                                            final BaseAdapter adapter, final AdapterView.OnItemClickListener itemClickListener) {
        // maxHeight limits how tall the list grows, while the popup itself is created with
        // WRAP_CONTENT height around it.
        ListView listView = new TaurusWrapContentListView(context, maxHeight);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
        listView.setDivider(null);
        // This cast succeeds only if setContent returns the ListPopup it was called on.
        return (ListPopup) createPopup(context, width).setContent(listView);
    }
}
