/*
 * Renders a list of ContactNode entries in one of two styles fixed at construction. The
 * multi-select style draws a chain of connecting lines and bordered boxes. The single-select style
 * marks the selected node with a check icon and a white background. setNodes replaces the list and
 * refreshes every row, and bindItemViewHolder first sets the name and tap handler through
 * bindNode, then applies the style. A tap reports only the row position, so the listener looks the
 * node up through getNodes.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.taurus.user.kit.widget.search.ContactNode;

import java.util.List;

public class OrgSearchAdapter extends RecyclerView.Adapter {

    /**
     * Null until setNodes is called; getItemCount then reports 0, so no row is bound.
     */
    private List<ContactNode> nodes;
    /**
     * Chooses between the two row styles in bindItemViewHolder; there is no setter.
     */
    private boolean multiSelectable;
    private OnNodeClickListener listener;
    /**
     * Used both for inflating rows and for resolving colors, in place of the parent view's
     * context.
     */
    private final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItemViewHolder((OrgSearchViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public List<ContactNode> getNodes() {
        return nodes;
    }

    public OrgSearchAdapter(Context context, boolean multiSelectable) {
        super();
        this.multiSelectable = multiSelectable;
        this.context = context;
    }

    public void setNodes(List<ContactNode> nodes) {
        // Stores the caller's list itself, so later changes to it show after the next notify.
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    private void bindNode(OrgSearchViewHolder holder, final int position) {
        if (nodes != null && nodes.size() > 0) {
            ContactNode node = nodes.get(position);
            if (node != null) {
                holder.nameView.setText(node.name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position is captured when the row is bound, and the listener
                            // receives that index, not the node.
                            listener.onNodeClick(position);
                        }
                    }
                });
            }
        }
    }

    public OrgSearchViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new OrgSearchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_org_search, parent, false));
    }

    public void bindItemViewHolder(OrgSearchViewHolder holder, final int position) {
        bindNode(holder, position);
        // Multi-select first restores every line, the default border and the default text color,
        // then adjusts them for this row, because a recycled holder may carry another row's
        // settings.
        if (multiSelectable) {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.line1View.setVisibility(View.VISIBLE);
            holder.line2View.setVisibility(View.VISIBLE);
            holder.radiusView.setBackgroundResource(R.drawable.common_btn);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
            // The first row hides the line above it, and the last row hides the line below it and
            // takes the blue border. With three nodes, row 0 loses line1, row 2 loses line2, and
            // row 1 keeps both.
            if (position == 0) {
                holder.line1View.setVisibility(View.GONE);
            } else if (position == nodes.size() - 1) {
                holder.line2View.setVisibility(View.GONE);
                holder.radiusView.setBackgroundResource(R.drawable.border_blue_radius);
            }
            // A node with level -1 stands alone, with both lines hidden and the blue border.
            if (nodes.get(position) != null && nodes.get(position).level == -1) {
                holder.line1View.setVisibility(View.GONE);
                holder.line2View.setVisibility(View.GONE);
                holder.radiusView.setBackgroundResource(R.drawable.border_blue_radius);
            }
            // With one node, row 0 takes the first branch above, so the last-row branch is skipped
            // and line2 has to be hidden here.
            if (nodes.size() == 1) {
                holder.line2View.setVisibility(View.GONE);
            }
            // This sets the background for every row from isAddition alone, replacing whatever the
            // position and level checks above chose.
            if (nodes.get(position) != null && nodes.get(position).isAddition) {
                holder.radiusView.setBackgroundResource(R.drawable.border_blue_radius);
            } else {
                holder.radiusView.setBackgroundResource(R.drawable.common_btn);
            }
            // Selected nodes get the highlight text color; others keep the primary color.
            if (nodes.get(position) != null && nodes.get(position).isSelected) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_3296FA));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
            }
        } else {
            // INVISIBLE keeps the left column's space, so names line up whichever style the list
            // was built with.
            holder.leftView.setVisibility(View.INVISIBLE);
            // The selected row gets a white background, the check icon and the highlight color;
            // every other row is reset to transparent, no icon and the primary color.
            if (nodes.get(position) != null && nodes.get(position).isSelected) {
                holder.contentLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                holder.checkedIcon.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_3296FA));
            } else {
                holder.contentLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.checkedIcon.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
            }
        }
    }

    @Override
    public int getItemCount() {
        // 0 while no list has been set, which keeps RecyclerView from binding rows.
        return nodes == null ? 0 : nodes.size();
    }

    public void setListener(OnNodeClickListener listener) {
        this.listener = listener;
    }

    class OrgSearchViewHolder extends RecyclerView.ViewHolder {

        LinearLayout contentLayout;
        ImageView checkedIcon;
        TextView nameView;
        View leftView;
        View line1View;
        View line2View;
        View radiusView;

        OrgSearchViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_content);
            checkedIcon = itemView.findViewById(R.id.iv_checked);
            nameView = itemView.findViewById(R.id.name);
            leftView = itemView.findViewById(R.id.rel_left);
            line1View = itemView.findViewById(R.id.view_line1);
            line2View = itemView.findViewById(R.id.view_line2);
            radiusView = itemView.findViewById(R.id.view_radius);
        }
    }

    public interface OnNodeClickListener {

        void onNodeClick(int position);
    }
}
