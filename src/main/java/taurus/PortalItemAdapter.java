/*
 * Shows PortalItem rows in a RecyclerView and highlights the row whose url matches currentItem
 * with a check icon and the primary color. The framework callbacks delegate to createHolder and
 * bindHolder, and clicks go to the listener set by setOnItemClickListener.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.web.core.utils.PortalItem;

import java.util.List;

public class PortalItemAdapter extends RecyclerView.Adapter<PortalItemAdapter.PortalViewHolder> {

  private List<PortalItem> items;
  private PortalItem currentItem;

  private OnPortalItemClickListener listener;

  /**
   * Resolved once in the constructor; -1 is only their value before that.
   */
  private int primaryColor = -1, blackColor = -1;

  @Override
  public PortalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent,viewType);
  }
  @Override
  public void onBindViewHolder(PortalViewHolder holder, int position) {
    bindHolder(holder,position);
  }
  public PortalItemAdapter(Context context, List<PortalItem> items, PortalItem currentItem) {
    this.items = items;
    this.currentItem = currentItem;

    primaryColor = context.getResources().getColor(WorkR.color.taurusColorPrimary);
    blackColor = context.getResources().getColor(WorkR.color.taurus_standard_color_black);
  }

  public PortalViewHolder createHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(WorkR.layout.layout_work_item, parent, false);
    PortalViewHolder holder = new PortalViewHolder(itemView);
    return  holder;
  }

  public void bindHolder(PortalViewHolder holder, final int position) {
    final PortalItem item = items.get(position);
    holder.titleView.setText(item.name);
    // Compares urls, so item.url and currentItem must be non-null. Both branches set the color and
    // the icon because recycled holders keep the previous row's state; INVISIBLE keeps the icon's
    // space in the layout.
    if (item.url.equals(currentItem.url)) {
      holder.checkedIcon.setVisibility(View.VISIBLE);
      holder.titleView.setTextColor(primaryColor);
    } else {
      holder.titleView.setTextColor(blackColor);
      holder.checkedIcon.setVisibility(View.INVISIBLE);
    }

    // Only the last row hides its divider: with 3 items, positions 0 and 1 show it and position 2
    // does not.
    if (position == items.size() - 1) {
      holder.divider.setVisibility(View.GONE);
    } else {
      holder.divider.setVisibility(View.VISIBLE);
    }

    // The listener is called without a null check, so it must be set before any row is clicked.
    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onItemClick(item);
      }
    });
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class PortalViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    IconFontImageView checkedIcon;
    RelativeLayout container;
    View divider;

    public PortalViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(WorkR.id.work_name_tv);
      checkedIcon = (IconFontImageView) itemView.findViewById(WorkR.id.work_checked_icon);
      container = (RelativeLayout) itemView.findViewById(WorkR.id.workitem_container_relat);
      divider = itemView.findViewById(WorkR.id.view_work_item_depart);
    }
  }

  public interface OnPortalItemClickListener {
    void onItemClick(PortalItem item);
  }

  public void setOnItemClickListener(OnPortalItemClickListener listener) {
    this.listener = listener;
  }
}
