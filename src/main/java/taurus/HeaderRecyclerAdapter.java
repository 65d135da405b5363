/*
 * Wraps another RecyclerView adapter and can place one header view in front of its items. While a
 * header is set, position 0 is the header with its own view type, and every other position is
 * passed to the wrapped adapter shifted down by one. Without a header, positions pass through
 * unchanged.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int TYPE_HEADER = 1000;
    private View headerView;
    private RecyclerView.Adapter adapter;

    public HeaderRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void removeHeaderView() {
        headerView = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        }
        return adapter.onCreateViewHolder(parent, viewType);

    }

    @Override
    public int getItemViewType(int position) {
        // When the wrapped adapter has one item or none, 1001 is returned instead of that
        // adapter's own type, with or without a header. For a header plus three items, position 2
        // asks the wrapped adapter for the type at position 1.
        if (headerView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if(adapter.getItemCount()>1) {
                return adapter.getItemViewType(position - 1);
            }
            return 1001;
        }
        if(adapter.getItemCount()>1) {
            return adapter.getItemViewType(position);
        }
        return 1001;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (headerView != null) {
            if (position==0) return;
            adapter.onBindViewHolder(holder, position - 1);
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }


    @Override
    public int getItemCount() {
        if (headerView != null) {
            return adapter.getItemCount() + 1;
        } else {
            return adapter.getItemCount();
        }
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
