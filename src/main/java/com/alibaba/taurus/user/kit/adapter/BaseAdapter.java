/*
 * Keeps a list of items and a loading status for a PageableRecyclerView, and draws a footer row
 * that shows that status. The constructor attaches the adapter to the view. FooterAdapter's holder
 * hooks createViewHolder and bindViewHolder are routed to createFooterViewHolder and
 * bindFooterViewHolder. Each time the footer holder is bound it reads the adapter's status and
 * hasMore fields. Subclasses provide content rows through BaseViewHolder, whose bind receives one
 * item.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.taurus.user.kit.widget.recyclerview.FooterAdapter;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import taurus.ResourceIds;

/**
 * Adapter封装了数据加载状态，如没有更多数据，或没有数据，
 *
 * @param <T> item data
 * @param <VH> item view holder
 */
public abstract class BaseAdapter<T, VH extends BaseAdapter.BaseViewHolder<T>> extends FooterAdapter<VH> {

    /**
     * Holds one of the Status constants and starts as LOADING, so a new list shows the spinner
     * footer. setStatus only stores the value, so the footer shows it the next time it is bound.
     */
    @Status
    private int status = Status.LOADING;
    /**
     * Only read in the END state. When it is false, the end message is hidden with INVISIBLE
     * rather than GONE, so the footer keeps its height.
     */
    public boolean hasMore = true;

    private List<T> items;
    private PageableRecyclerView recyclerView;

    public BaseAdapter(PageableRecyclerView rv) {
        // The adapter attaches itself, so creating it is enough to make it the view's adapter.
        this.recyclerView = rv;
        rv.setAdapter(this);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<T> getItems() {
        return items;
    }

    public BaseViewHolder createFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.user_item_footer, parent, false);
        return new FooterViewHolder(view);
    }

    public void bindFooterViewHolder(BaseViewHolder<T> holder) {
        // The footer ignores its argument and draws from the adapter's own state, so null is
        // passed.
        holder.bind(null);
    }

    @Override
    public int getContentItemCount() {
        // If no list has been set, the content row count is zero rather than an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder) {
        // The cast holds only for holders made by createFooterViewHolder, which is what
        // createViewHolder returns.
        bindFooterViewHolder((BaseViewHolder<T>) holder);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createFooterViewHolder(parent);
    }

    /**
     * Item ViewHolder
     */
    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(T item);
    }

    /**
     * footer view holder
     */
    public class FooterViewHolder extends BaseViewHolder {
        private TextView messageView;
        private ProgressBar progressBar;

        FooterViewHolder(View view) {
            super(view);
            // These two views must exist in the footer layout. Each branch of bind sets the
            // visibility of both, because a recycled holder may still show a different state.
            messageView = (TextView) view.findViewById(ResourceIds.id.progressBar_msg);
            progressBar = (ProgressBar) view.findViewById(ResourceIds.id.progressBar);
        }

        @Override
        public void bind(Object item) {
            // An ERROR or END footer is drawn by one of the next two branches. Any other value,
            // LOADING included, falls through to the spinner branch.
            if (Status.ERROR == status) {
                progressBar.setVisibility(View.GONE);
                messageView.setText(itemView.getContext().getString(ResourceIds.string.list_footer_error_click_retry));
                messageView.setVisibility(View.VISIBLE);
            } else if (Status.END == status) {
                progressBar.setVisibility(View.GONE);
                messageView.setText(itemView.getContext().getString(ResourceIds.string.list_footer_end));
                if (!hasMore) {
                    messageView.setVisibility(View.INVISIBLE);
                } else {
                    messageView.setVisibility(View.VISIBLE);
                }

            } else {
                progressBar.setVisibility(View.VISIBLE);
                messageView.setText(itemView.getContext().getString(ResourceIds.string.list_footer_loading));
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With SOURCE retention the annotation is only a marker for int fields and parameters and is
     * gone at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int LOADING = 0;
        int END = 1;
        int ERROR = 2;
    }
}
