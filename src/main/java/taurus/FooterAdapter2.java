/*
 * RecyclerView adapter that wraps another adapter and appends a list of footer views after its
 * items. Positions below the wrapped item count go to the wrapped adapter; the rest index into the
 * footer list, and each footer's view type is its hashCode. Footers that have a listener get a
 * click handler on bind that reports the footer's view and tag.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FooterAdapter2 extends RecyclerView.Adapter {
    private RecyclerView.Adapter wrappedAdapter;
    private List<FooterItem> footers;

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public FooterAdapter2(RecyclerView.Adapter adapter, List<FooterItem> footers) {
        this.wrappedAdapter = adapter;
        this.footers = footers;
    }

    @Override
    public int getItemViewType(int position) {
        int count = wrappedAdapter.getItemCount();
        if (position < count) {
            return wrappedAdapter.getItemViewType(position);
        }

        // Footer view type is the footer object's hashCode; e.g. with 5 wrapped items, position 6
        // returns the hashCode of footers[1].
        return footers.get(position - count).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 is forwarded to the wrapped adapter. Any other type is matched against
        // footer hash codes, and is forwarded to the wrapped adapter if none matches.
        if (viewType == 0) {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        for (FooterItem footerItem : footers) {
            if (viewType == footerItem.hashCode()) {
                // The holder wraps the footer's own View from getView rather than a newly inflated
                // one.
                return new FooterViewHolder(footerItem.getView());
            }
        }

        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position);
        } else {
            FooterItem footer = footers.get(position - wrappedAdapter.getItemCount());
            if (footer.getListener() != null) {
                // Same offset as above: the footer's index in the list, e.g. position 7 with 5
                // wrapped items gives index 2.
                int index = position - wrappedAdapter.getItemCount();
                if (footers.get(index).getListener() != null) {
                    // The lambda keeps only the index; onFooterClick reads the footer list again
                    // at click time, so the list must still hold an entry at that index.
                    holder.itemView.setOnClickListener(view -> onFooterClick(index, view));
                }
            }
        }
    }

    private void onFooterClick(int index, View view) {
        footers.get(index).getListener().onItemClick(view, footers.get(index).getTag());
    }

    @Override
    public int getItemCount() {
        // Total rows are the wrapped items followed by every footer.
        return wrappedAdapter.getItemCount() + footers.size();
    }

    public void registerDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (wrappedAdapter != null) {
            // Observers are registered on the wrapped adapter, so they receive its change
            // notifications with its positions, which do not count footers.
            wrappedAdapter.registerAdapterDataObserver(observer);
        }
    }

    public void unregisterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(observer);
        }
    }
}
