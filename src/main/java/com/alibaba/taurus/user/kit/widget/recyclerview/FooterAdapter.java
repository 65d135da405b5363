package com.alibaba.taurus.user.kit.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list adapter whose rows are the content items followed by one footer row (the paging state of
 * the list). Subclasses give the content rows and the footer row.
 *
 * @param <VH> holder of the content rows
 */
public abstract class FooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of the footer row; content rows use the types of getContentItemViewType. */
    public static final int TYPE_FOOTER = Integer.MIN_VALUE;

    /** Number of content rows, the footer not counted. */
    public abstract int getContentItemCount();

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(VH holder, int position);

    /** Creates the footer row. */
    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    /** Binds the footer row. */
    public abstract void bindViewHolder(RecyclerView.ViewHolder holder);

    /** View type of the content row at position; 0 unless a subclass has several. */
    public int getContentItemViewType(int position) {
        return 0;
    }

    public boolean isFooter(int position) {
        return position == getContentItemCount();
    }

    @Override
    public int getItemCount() {
        return getContentItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : getContentItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createViewHolder(parent);
        }
        return createItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            bindViewHolder(holder);
        } else {
            bindItemViewHolder((VH) holder, position);
        }
    }
}
