/*
 * Keeps the data items behind a header/footer RecyclerView adapter, so adapter positions are data
 * indices shifted by the header count. Replacing the list either refreshes every row (setItems) or
 * leaves notifying to the caller (setItemsSilently). Appending and removing notify only the
 * affected range, at header-shifted positions. getItemCount adds the header and footer slots to
 * the data size.
 */
package com.alibaba.taurus.uikit.widget.recyclerview;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import taurus.BaseViewHolder3;

public abstract class BaseRecyclerAdapter<M, VH extends BaseViewHolder3> extends HeaderFooterAdapter<M, VH> {

    public Context           adapterContext;

    /**
     * Owned by the adapter: the setters copy elements into it, and getItems hands out this same
     * list, so subclasses that change it directly must send their own notifications.
     */
    private List<M>          items;

    public BaseRecyclerAdapter(Context context) {
        super(context);
        this.adapterContext = context;
        this.items = new ArrayList<M>();
    }

    protected List<M> getItems() {
        return items;
    }

    /**
     * 设置列表数据，并刷新列表
     *
     * @param list 待填充数据项
     * @return 设置成功与否
     */
    public boolean setItems(Collection<M> list) {
        this.items.clear();
        boolean ret = false;
        if (list != null) {
            // ArrayList.addAll returns false for an empty collection, so an empty list clears the
            // data and returns false, just as null does.
            ret = this.items.addAll(list);
        }
        this.notifyDataSetChanged();
        return ret;
    }

    /**
     * 设置列表数据，但不会刷新列表
     *
     * @param list 待填充数据项
     * @return 设置成功与否
     */
    public boolean setItemsSilently(Collection<M> list) {
        this.items.clear();
        boolean ret = false;
        if (list != null) {
            ret = items.addAll(list);
        }
        return ret;
    }

    public boolean appendItems(Collection<? extends M> newItems) {
        boolean ret = false;
        if (newItems != null) {
            // Read before addAll, so it is the list index of the first appended item. For example,
            // 5 existing and 3 new items notify an insert at 5 plus the header count, with count 3.
            int newItemPos = items.size();
            ret = items.addAll(newItems);

            if (ret) {
                notifyItemRangeInserted(newItemPos + getHeaderCount(), newItems.size());
            }
        }
        return ret;
    }

    /**
     * Takes an adapter position. With a header and 3 items, position 0 is the header and gives
     * null, and positions 1 to 3 map to indices 0 to 2. The footer at 4 gives 4 - 1 = 3, which
     * fails the size check and gives null.
     */
    public M getItem2(int pos) {
        M item = null;
        int offset = getHeaderCount();
        if (offset != 0 && pos == 0) { // 如果存在Header，则第一项为Header位置。
            return null;
        }

        if (pos - offset < items.size()) {
            item = items.get(pos - offset);
        }

        return item;
    }

    /**
     * 移除pos位置的元素
     *
     * @param pos 位置
     * @return 成功与否
     */
    public boolean removeItem(int pos) {
        // Takes a data index, not an adapter position; an index out of range returns false and
        // leaves the list unchanged.
        if (pos < items.size() && pos >= 0) {
            removeItemAt(pos);
            return true;
        }
        return false;
    }

    private void removeItemAt(int position) {
        items.remove(position);
        // Shifted by the header count because RecyclerView expects the adapter position: data
        // index 0 is row 1 when a header exists.
        notifyItemRemoved(position + getHeaderCount());
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty2() {
        return (getDataCount() == 0);
    }

    @Override
    public int getItemCount() {
        return items.size() + getExtraCount();
    }

    /** 获取数据真实数量 */
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemType(int pos) {
        // Every data row shares view type 0, which differs from the header and footer types 1024
        // and 1025.
        return 0;
    }
}
