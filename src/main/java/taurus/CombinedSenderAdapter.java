/*
 * Backs a RecyclerView of sender items for a merged card. It keeps its own copy of the list,
 * passed in through setData, and binds each row through a SenderViewHolder.
 */
package taurus;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds.LayoutIds;

public class CombinedSenderAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final List<SenderListItem> items = new ArrayList<>();

    public CombinedSenderAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the given items into the adapter's own list, and a null argument just empties it. The
     * whole list is then refreshed.
     */
    public void setData(List<SenderListItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public SenderViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.item_combined_template_item, parent, false);
        return new SenderViewHolder(activity, view);
    }

    public void bindItemHolder(SenderViewHolder holder, int pos) {
        if (holder != null) {
            holder.bindItem(items, pos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemHolder, which only builds
        // SenderViewHolder instances.
        bindItemHolder((SenderViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
