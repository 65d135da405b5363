/*
 * Shows contact nodes in a recycler view with a single layout, styled either as connected path
 * rows with a left area or as plain rows with a check mark for selected nodes. setNodes replaces
 * the list and refreshes every row. Binding sets the name and click handler first, then applies
 * the styling from position, level, addition and selection flags. A click reports only the bound
 * position to the listener set through setOnNodeClickListener.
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

public class ContactNodeAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<ContactNode> nodes;
    private NodeClickListener listener;
    private boolean showCheckbox;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder builds every holder through
        // createSearchViewHolder.
        bindSearchItem((SearchViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createSearchViewHolder(viewGroup, i);
    }

    public ContactNodeAdapter(Context context, boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        this.context = context;
    }

    public void setNodes(List<ContactNode> nodes) {
        // The caller's list is kept by reference, and every row is rebound after the change is
        // announced.
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup viewGroup, int i) {
        return new SearchViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_org_search, viewGroup, false));
    }

    private void bindNode(SearchViewHolder holder, final int position) {
        // A null node skips the name and click setup, so a recycled holder keeps its earlier text
        // and handler. The click reports the position captured at bind time.
        if (this.nodes != null && this.nodes.size() > 0) {
            ContactNode node = this.nodes.get(position);
            if (node != null) {
                holder.nameText.setText(node.name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ContactNodeAdapter.this.listener != null) {
                            ContactNodeAdapter.this.listener.onNodeClick(position);
                        }
                    }
                });
            }
        }
    }

    public void bindSearchItem(SearchViewHolder holder, int i) {
        bindNode(holder, i);
        if (this.showCheckbox) {
            holder.leftArea.setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.radiusView.setBackgroundResource(R.drawable.common_btn);
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.textColorPrimary));
            // The first row hides the connector above it, and the last row hides the one below it.
            // A single-node list only takes the first-row branch, so the size check below hides
            // its lower line.
            if (i == 0) {
                holder.line1.setVisibility(View.GONE);
            } else if (i == this.nodes.size() - 1) {
                holder.line2.setVisibility(View.GONE);
                // The background set here and in the level check is always overwritten by the
                // isAddition check, which decides the final background.
                holder.radiusView.setBackgroundResource(R.drawable.border_blue_radius);
            }
            // A node at level -1 hides both connector lines.
            if (!(this.nodes.get(i) == null || this.nodes.get(i).level != -1)) {
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.GONE);
                holder.radiusView.setBackgroundResource(R.drawable.border_blue_radius);
            }
            if (this.nodes.size() == 1) {
                holder.line2.setVisibility(View.GONE);
            }
            if (this.nodes.get(i) != null && this.nodes.get(i).isAddition) {
                holder.radiusView.setBackgroundResource(R.drawable.border_blue_radius);
            } else {
                holder.radiusView.setBackgroundResource(R.drawable.common_btn);
            }
            // Selected nodes get the blue text color, and unselected or null nodes get the primary
            // color.
            if (this.nodes.get(i) == null || !this.nodes.get(i).isSelected) {
                holder.nameText.setTextColor(this.context.getResources().getColor(R.color.textColorPrimary));
            } else {
                holder.nameText.setTextColor(this.context.getResources().getColor(R.color.color_3296FA));
            }
            return;
        }
        // INVISIBLE keeps the left area's space, so plain rows stay aligned with checkbox rows.
        // Selected nodes then get a white background and the check icon, and others get a
        // transparent background without it.
        holder.leftArea.setVisibility(View.INVISIBLE);
        if (this.nodes.get(i) == null || !this.nodes.get(i).isSelected) {
            holder.content.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
            holder.checkIcon.setVisibility(View.GONE);
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.textColorPrimary));
            return;
        }
        holder.content.setBackgroundColor(this.context.getResources().getColor(android.R.color.white));
        holder.checkIcon.setVisibility(View.VISIBLE);
        holder.nameText.setTextColor(this.context.getResources().getColor(R.color.color_3296FA));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.nodes == null ? 0 : this.nodes.size();
    }

    public void setOnNodeClickListener(NodeClickListener listener) {
        this.listener = listener;
    }

    public interface NodeClickListener {
        void onNodeClick(int i);
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        LinearLayout content;
        ImageView checkIcon;
        TextView nameText;
        View leftArea;
        View line1;
        View line2;
        View radiusView;

        SearchViewHolder(View view) {
            super(view);
            this.content = (LinearLayout) view.findViewById(R.id.ll_content);
            this.checkIcon = (ImageView) view.findViewById(R.id.iv_checked);
            this.nameText = (TextView) view.findViewById(R.id.name);
            this.leftArea = view.findViewById(R.id.rel_left);
            this.line1 = view.findViewById(R.id.view_line1);
            this.line2 = view.findViewById(R.id.view_line2);
            this.radiusView = view.findViewById(R.id.view_radius);
        }
    }
}
