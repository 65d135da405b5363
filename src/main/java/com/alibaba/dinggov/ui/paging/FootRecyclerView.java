/*
 * RecyclerView that wraps whatever adapter it is given in a FooterAdapter2, together with its own
 * footer list. The footer list is the same object the wrapper holds, so adding or removing footers
 * only needs a notifyDataSetChanged on the wrapper to show up. Footers can be changed before an
 * adapter is set; they are kept and appear once setAdapter builds the wrapper. The inner observer
 * is registered through the wrapper and repeats each change notice it receives as the same call on
 * the wrapper.
 */
package com.alibaba.dinggov.ui.paging;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.FooterAdapter2;
import taurus.FooterItem;
import taurus.ItemClickListener2;
import taurus.LoadingResources;

public class FootRecyclerView extends RecyclerView {

    private FooterAdapter2 wrapperAdapter;
    private List<FooterItem> footerViews;
    private Context context;
    private FooterItem defaultFootView;

    /**
     * Tag of the default footer, so getFooterView(1, "DEFAULT") or removeFooterView(1, "DEFAULT")
     * finds it by tag.
     */
    public static final String DEFAULTTAG = "DEFAULT";

    public FootRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerViews = new ArrayList<>();
        this.context = context;
    }

    /**
     * Each call appends another footer with the default tag and points defaultFootView at the
     * newest one; footers added earlier stay in the list.
     */
    public void addDefaultFootView(String msg, ItemClickListener2 listener) {
        RelativeLayout footView = (RelativeLayout) LayoutInflater.from(context).inflate(LoadingResources.layout.default_footer_view, null);
        TextView footText = (TextView) footView.findViewById(LoadingResources.id.footer_text);
        footText.setText(msg);
        defaultFootView = new FooterItem(footView, DEFAULTTAG, listener);
        footerViews.add(defaultFootView);
        // Before setAdapter the wrapper is null, so the footer is only stored here.
        refreshFooters();
    }

    public FooterItem getDefaultFootView() {
        return defaultFootView;
    }

    public void addFooterView(FooterItem footView) {
        footerViews.add(footView);
        refreshFooters();
    }

    /**
     * type: 0 按View查找, 1 按tag查找, 2 按位置查找
     */
    public FooterItem getFooterView(int type, Object param) {
        // Position lookup indexes the list directly: an index out of range throws
        // IndexOutOfBoundsException and a non-Integer param throws ClassCastException. For types 0
        // and 1 the first match is returned, and null if none matches; any other type also ends in
        // null.
        if (type == 2) {
            return footerViews.get(((Integer) param).intValue());
        } else {
            for (Iterator<FooterItem> it = footerViews.iterator(); it.hasNext(); ) {
                FooterItem item = it.next();
                if (type == 0 && param instanceof View && item.getView().equals(param)) {
                    return item;
                } else if (type == 1 && param instanceof String && TextUtils.equals(item.getTag(), (String) param)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Removal by view or by tag deletes every matching footer, not only the first. Removal by
     * position ignores an index outside 0 to size-1. The wrapper is notified in every case, even
     * when nothing was removed.
     */
    public void removeFooterView(int type, Object param) {
        if (type == 2) {
            int index = ((Integer) param).intValue();
            if (index >= 0 && index < footerViews.size()) {
                footerViews.remove(index);
            }
        } else {
            for (Iterator<FooterItem> it = footerViews.iterator(); it.hasNext(); ) {
                FooterItem item = it.next();
                if (type == 0 && param instanceof View && item.getView().equals(param)) {
                    // Iterator.remove deletes without breaking the ongoing iteration, which a
                    // direct list remove would do.
                    it.remove();
                } else if (type == 1 && param instanceof String && TextUtils.equals(item.getTag(), (String) param)) {
                    it.remove();
                }
            }
        }


        refreshFooters();
    }

    private void refreshFooters() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards each notice unchanged to the wrapper, keeping the same positions and counts.
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        // Unhooks the observer from the previous wrapper so that only the newest wrapper relays
        // changes.
        if (wrapperAdapter != null) {
            wrapperAdapter.unregisterDataObserver(dataObserver);
        }
        // The live footer list is passed in, not a copy, so later add and remove calls affect this
        // wrapper directly.
        wrapperAdapter = new FooterAdapter2(adapter, footerViews);
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.registerDataObserver(dataObserver);
        super.setAdapter(wrapperAdapter);
    }
}
