/*
 * Shows POI search results with a check mark on exactly one row. Clicking a row moves the mark and
 * reports that item to an optional listener. setItems replaces the data and resets the selection
 * to the first row.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiListAdapter extends RecyclerView.Adapter {

  private List<PoiItem> items;
  /**
   * Index of the row that shows the check icon. It starts at 0, so the first item appears selected
   * before any click.
   */
  private int selectedPosition = 0;
  private OnPoiClickListener listener;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The unchecked cast holds because createItemViewHolder only creates PoiViewHolder instances.
    bindItemViewHolder((PoiViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  public void setOnPoiClickListener(OnPoiClickListener listener) {
    this.listener = listener;
  }

  public void setItems(List<PoiItem> items) {
    this.items = items;
    // Reset so that a new result list starts with its first entry checked.
    selectedPosition = 0;
    notifyDataSetChanged();
  }

  public PoiViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taurus_map_item_poi_item, parent, false);
    return new PoiViewHolder(view);
  }

  public void bindItemViewHolder(PoiViewHolder holder, int i) {
    PoiItem poiItem = items.get(i);
    holder.titleView.setText(poiItem.getTitle());
    holder.descView.setText(poiItem.getSnippet());
    holder.checkIcon.setVisibility(i == selectedPosition ? View.VISIBLE : View.GONE);
    // The listener captures the holder rather than the bound index, so the position is looked up
    // when the click happens.
    holder.rootView.setOnClickListener((v -> onItemClick(holder, v)));
  }

  private void onItemClick(PoiViewHolder holder, View v) {
    // Reading the position at click time keeps it correct after the list shifts. It is -1 when the
    // holder is no longer bound, in which case no row is checked and the listener call below is
    // skipped.
    selectedPosition = holder.getAdapterPosition();
    // A full refresh redraws both the previously checked row and the newly checked row.
    notifyDataSetChanged();
    if (listener != null && selectedPosition >= 0) {
      listener.onPoiItemClick(items.get(selectedPosition), selectedPosition);
    }
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return items == null ? 0 : items.size();
  }

  public interface OnPoiClickListener {
    public void onPoiItemClick(PoiItem poiItem, int index);
  }

  public static class PoiViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private TextView titleView;
    private TextView descView;
    private IconFontImageView checkIcon;

    public PoiViewHolder(View itemView) {
      super(itemView);
      rootView = itemView;
      titleView = itemView.findViewById(R.id.title);
      descView = itemView.findViewById(R.id.desc);
      checkIcon = itemView.findViewById(R.id.icon_check);
    }
  }
}
