/*
 * Lets a RecyclerView adapter show an optional header view at position 0 and an optional footer at
 * the last position, and hands the other positions to subclass hooks. getItemViewType marks those
 * two positions with reserved types. createHolder wraps the stored header or footer view in a
 * plain holder and otherwise calls createItemViewHolder. bindViewHolder skips header and footer
 * and passes the rest to bindItem. A subclass's getItemCount must include getExtraCount, because
 * the footer check reads it.
 */
package com.alibaba.taurus.uikit.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import taurus.BaseViewHolder3;

/**
 * 加了Header和Footer的Adapter
 * 子类只需实现 createItemViewHolder（创建数据项ViewHolder）和 bindItem（绑定数据项）
 */
public abstract class HeaderFooterAdapter<M, VH extends BaseViewHolder3> extends RecyclerView.Adapter {

    protected Context context;

    private View      headerView;
    protected View    footerView;

    /** 模板方法，用于创建数据项的ViewHolder */
    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    /** 模板方法，用于绑定数据项 */
    public abstract void bindItem(VH holder, int position);

    public int getItemType(int pos) {
        return 0;
    }

    public HeaderFooterAdapter(Context c) {
        context = c;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder3)holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows are inserted or removed above
        // it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 含有Header和Footer的ViewHolder创建
     * Header和Footer直接包装对应的View，其余类型交给createItemViewHolder创建
     */
    final public BaseViewHolder3 createHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == HEADER_TYPE) {
            return new BaseViewHolder3(headerView);
        }

        if (viewType == FOOTER_TYPE) {
            return new BaseViewHolder3(footerView);
        }

        BaseViewHolder3 vh = null;
        vh = createItemViewHolder(viewGroup, viewType);

        return vh;
    }


    /**
     * 含有Header和Footer的bindViewHolder
     * Header和Footer不绑定数据，其余类型交给bindItem绑定
     */
    final public void bindViewHolder(BaseViewHolder3 viewHolder, int position) {
        int type = viewHolder.getItemViewType();
        if (type == HEADER_TYPE || type == FOOTER_TYPE) {
            return;
        }

        // position is the raw adapter position; with a header, bindItem must subtract
        // getHeaderCount to reach the data index.
        bindItem((VH) viewHolder, position);

    }

    /**
     * These are 1024 and 1025. If getItemType returns either value, createHolder and
     * bindViewHolder treat that row as header or footer.
     */
    private static final int HEADER_TYPE = 1 << 10;
    private static final int FOOTER_TYPE = 1 << 10 | 1;

    @Override
    public final int getItemViewType(int position) {

        if (headerView != null && position == 0) {
            return HEADER_TYPE;
        }

        // With a header, 3 items and a footer, getItemCount is 5 and position 4 is the footer.
        if (footerView != null && position == getItemCount() - 1) {
            return FOOTER_TYPE;
        }

        return getItemType(position);
    }

    public void setHeaderView(View headerView) {
        // null is ignored rather than clearing the header; removeHeaderView drops it.
        if (headerView == null) {
            return;
        }
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        if (headerView != null) {
            headerView = null;
            notifyDataSetChanged();
        }
    }

    public void setFooterView(View footerView) {
        if (footerView == null) {
            return;
        }
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public int getExtraCount() {
        int ret = 0;
        if (headerView != null) {
            ret += 1;
        }
        if (footerView != null) {
            ret += 1;
        }
        return ret;
    }

    public int getHeaderCount() {
        if (headerView == null) {
            return 0;
        }
        return 1;
    }
}
