/*
 * Shows WorkPanelItem rows in a RecyclerView, each with a title, a URL-loaded icon and an optional
 * badge. The framework callbacks delegate to createHolder and bindHolder, and clicks go to the
 * listener set by setOnItemClickListener.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.web.kit.work.workpanel.WorkPanelItem;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class WorkPanelAdapter extends RecyclerView.Adapter<WorkPanelAdapter.WorkViewHolder> {

  private List<WorkPanelItem> items;
  private OnWorkItemClickListener listener;

  @Override
  public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent,viewType);
  }

  @Override
  public void onBindViewHolder(WorkViewHolder holder, int position) {
    bindHolder(holder,position);
  }

  public WorkPanelAdapter(Context context, List<WorkPanelItem> items) {
    this.items = items;
  }

  public WorkViewHolder createHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext())
            .inflate(WorkR.layout.layout_panel_view_little_item, parent,false);
    return new WorkViewHolder(itemView);
  }

  public void bindHolder(WorkViewHolder holder,final int position) {
    final WorkPanelItem item = items.get(position);
    holder.nameView.setText(item.getTitle());
    holder.iconView.setImageUrl(item.getImg());

    String badgeValue = item.getBadgeValue();
    // The badge shows only for a non-empty value other than "0": "3" shows it, while "0", an empty
    // value or null hide it. Both branches set visibility because holders are recycled.
    if (!TextUtils.isEmpty(badgeValue) && !"0".equals(badgeValue)) {
      holder.badgeView.setText(badgeValue);
      holder.badgeView.setVisibility(View.VISIBLE);
    } else {
      holder.badgeView.setVisibility(View.GONE);
    }

    holder.itemView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Looks up the item at click time by the bound position instead of using item; the
            // listener has no null check and must be set first.
            listener.onItemClick(items.get(position));
          }
        });
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero rows, so bindHolder is then never called.
    return items == null ? 0 : items.size();
  }

  static class WorkViewHolder extends RecyclerView.ViewHolder {
    TUrlImageView iconView;

    TextView nameView, badgeView;

    public WorkViewHolder(View itemView) {
      super(itemView);

      iconView = (TUrlImageView) itemView.findViewById(WorkR.id.recent_app_icon);
      nameView = (TextView) itemView.findViewById(WorkR.id.recent_app_name);
      badgeView = (TextView) itemView.findViewById(WorkR.id.tv_red_tip);
    }
  }

  public interface OnWorkItemClickListener {
    void onItemClick(WorkPanelItem item);
  }

  public void setOnItemClickListener(OnWorkItemClickListener listener) {
    this.listener = listener;
  }
}
