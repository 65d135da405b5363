/*
 * Turns a list of index items into a flat list where a header item comes before each run of items
 * sharing one index label, and records each header's position for section jumps. Headers are
 * HeaderItem objects whose data is null, and getItemViewType uses that null to tell them apart.
 * Header views are plain TextViews built and bound here, while subclasses create and bind the
 * views for ordinary items. updateData rebuilds the list and refreshes the whole adapter.
 */
package com.alibaba.taurus.contactselect.alphabeticindexlist;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.AlphabeticIndexHolder;
import taurus.DensityUtil;
import taurus.IndexItem;
import taurus.R;

/**
 * 索引adapter
 */
public abstract class AlphabeticIndexViewAdapter<T, VH extends AlphabeticIndexHolder> extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds headers and items together, so every adapter position, including those passed to
     * subclasses, indexes into this list.
     */
    public List<IndexItem<T>> items;
    public List<IndexItem<T>> displayItems;
    /**
     * Maps an index label to the position of its header in items.
     */
    private ArrayMap<String, Integer> indexPositions = new ArrayMap<>(0);

    /**
     * View type codes: INDEX for header rows, ITEM for data rows.
     */
    @interface ItemType {
        int INDEX = 0;
        int ITEM = 1;
    }

    /**
     * A null list leaves items null, so getItemCount reports 0.
     */
    public AlphabeticIndexViewAdapter(List<? extends IndexItem<T>> items) {
        buildIndexedList(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIndexedViewHolder((AlphabeticIndexHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIndexedViewHolder(parent, viewType);
    }

    // 重新构建索引列表
    private void buildIndexedList(List<? extends IndexItem<T>> items) {
        if (items == null) {
            return;
        }
        // On an empty list, indexPositions is emptied as well.
        if (items.size() == 0) {
            this.items = new ArrayList<>(0);
            indexPositions = new ArrayMap<>(0);
        } else {
            this.items = new ArrayList<>(items.size());
            indexPositions = new ArrayMap<>(this.items.size() >> 1);
        }
        int position = 0;
        IndexItem<T> lastIndexItem = null;
        for (IndexItem<T> item : items) {
            // A header is inserted only when the label differs from the previous item's label, so
            // input should be grouped by index: for A, A, B the list becomes header A, A, A,
            // header B, B with A at 0 and B at 3. A label that appears again later gets a second
            // header, and the map keeps the later position.
            if (lastIndexItem == null || !TextUtils.equals(lastIndexItem.getIndex(), item.getIndex())) {
                // a new index starts: insert a header item before the item
                lastIndexItem = new HeaderItem(item.getIndex());
                this.items.add(lastIndexItem);
                this.items.add(item);
                indexPositions.put(lastIndexItem.getIndex(), position);
                position += 2;
            } else {
                this.items.add(item);
                position++;
            }
        }
        this.displayItems = this.items;
    }

    public void updateData(List<? extends IndexItem<T>> items) {
        buildIndexedList(items);
        notifyDataSetChanged();
    }

    public final AlphabeticIndexHolder createIndexedViewHolder(ViewGroup parent, int itemType) {
        switch (itemType) {
            case ItemType.INDEX:
                TextView textView = new TextView(parent.getContext());
                return new HeaderViewHolder(textView);
            default:
                return createItemViewHolder(parent, itemType);
        }
    }

    /**
     * Header text is the index label of the header item at this position.
     */
    public final void bindIndexedViewHolder(AlphabeticIndexHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((TextView) ((HeaderViewHolder) holder).itemView).setText(items.get(position).getIndex());
        } else {
            bindItemViewHolder((VH) holder, position);
        }
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int type);

    protected abstract void bindItemViewHolder(VH holder, int position);


    /**
     * Positions count headers, so a header position returns null; a position outside the list
     * throws.
     */
    protected T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            throw new IllegalArgumentException("Wrong index:" + position);
        }
        return items.get(position).getData();
    }

    /**
     * An unknown section returns position 0, the top of the list.
     */
    public int getPositionForSection(String section) {
        Integer position = indexPositions.get(section);
        return position == null ? 0 : position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Any item whose data is null is treated as a header, including a real item that returns
        // null data.
        if (items.get(position).getData() == null) {
            return ItemType.INDEX;
        }
        return ItemType.ITEM;
    }

    static class HeaderViewHolder extends AlphabeticIndexHolder {
        TextView headerView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            // Header rows fill the width, are 26dp tall, and have 16dp left padding.
            itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(itemView.getContext(), 26)));
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.windowBackground));
            headerView = (TextView) itemView;
            headerView.setGravity(Gravity.CENTER_VERTICAL);
            headerView.setTextColor(itemView.getContext().getResources().getColor(R.color.taurusColorDarkTrans40));
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            headerView.setPadding(DensityUtil.dp2px(itemView.getContext(), 16), 0, 0, 0);
        }
    }

    class HeaderItem implements IndexItem<T> {

        private String label;

        HeaderItem(String label) {
            this.label = label;
        }

        @Override
        public T getData() {
            return null;
        }

        @Override
        public String getIndex() {
            return label;
        }
    }
}
