/*
 * Shows a member list page's header rows first, then its members, all read live from the
 * ConvSelection on each call. getItemViewType takes a header row's type from its MemberHeader, and
 * every other row gets 0. onCreateViewHolder picks a holder by that type, and onBindViewHolder
 * binds by holder class. Member rows are bound at their position minus the header count.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader;

/**
 * The rows of a member list page: its ConvSelection's header rows (ConvInfo) first, then its
 * members, each bound by a MemberViewHolder2. Clicks and long clicks on any row go to the click
 * listener with the row's view.
 */
public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ConvSelection args;
    /**
     * Read when a click happens, so setting or clearing it also affects rows already created.
     */
    private MemberRowClickListener clickListener;
    private boolean showDeviceStatus;

    public MemberAdapter(Context context, ConvSelection args) {
        this.context = context;
        this.args = args;
    }

    public boolean getShowDeviceStatus() {
        return showDeviceStatus;
    }

    /** Member rows show the desktop-online mark; takes effect at the next bind. */
    public void setShowDeviceStatus(boolean showDeviceStatus) {
        this.showDeviceStatus = showDeviceStatus;
    }

    public void setClickListener(MemberRowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both @all kinds share one holder, and AT_ROLE reuses the same layout with a holder that
        // shows the role name instead.
        if (viewType == MemberHeader.AT_ALL.getType() || viewType == MemberHeader.AT_CURRENT_ALL.getType()) {
            holder = new AtAllViewHolder(inflater.inflate(AppResources9.LayoutIds.header_at_all, parent, false));
        } else if (viewType == MemberHeader.AT_ROLE.getType()) {
            holder = new RoleViewHolder(inflater.inflate(AppResources9.LayoutIds.header_at_all, parent, false));
        } else if (viewType == MemberHeader.SELECT_ALL.getType()) {
            holder = new CheckBoxViewHolder(inflater.inflate(AppResources9.LayoutIds.header_check, parent, false));
        } else if (viewType == MemberHeader.TOP_EMPTY_DIVIDER.getType()) {
            // The top divider is a bare view 10dp high, built in code rather than inflated.
            View divider = new View(context);
            divider.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ActivityUtils.dipToPixel(context, 10f)));
            holder = new DividerViewHolder(divider);
        } else {
            holder = new MemberViewHolder2(context,
                    inflater.inflate(AppResources9.LayoutIds.im_member_item_new, parent, false));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (clickListener != null) {
                    clickListener.onItemClick(v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed when no listener is set.
                if (clickListener == null) {
                    return false;
                }
                clickListener.onItemLongClick(v);
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AtAllViewHolder) {
            ((AtAllViewHolder) holder).bind(args);
        } else if (holder instanceof CheckBoxViewHolder) {
            ((CheckBoxViewHolder) holder).bind(args);
        } else if (holder instanceof RoleViewHolder) {
            // A role header that is not a RoleConvInfo binds as a null role, which shows an empty
            // title.
            ConvInfo info = getHeader(position);
            ((RoleViewHolder) holder).bind(info instanceof RoleConvInfo ? (RoleConvInfo) info : null);
        } else if (holder instanceof MemberViewHolder2) {
            MemberViewHolder2 memberHolder = (MemberViewHolder2) holder;
            // Set on every bind, so a recycled holder picks up the current setting.
            memberHolder.setShowDeviceStatus(showDeviceStatus);
            // With 2 headers, adapter position 5 binds member index 3.
            memberHolder.bind(position - args.getHeaders().size(), args);
        }
    }

    @Override
    public int getItemCount() {
        // Both sizes are read live, so the count follows whatever the ConvSelection holds now.
        return args.getHeaders().size() + args.getMembers().size();
    }

    @Override
    public int getItemViewType(int position) {
        ConvInfo info = getHeader(position);
        // A header entry whose header field is null also gets type 0, the same as a member row.
        return info != null && info.header != null ? info.header.getType() : 0;
    }

    /** The header row at the adapter position, or null for a member row or no row. */
    public ConvInfo getHeader(int position) {
        // Positions past the headers are member rows, so they give null here.
        if (position < 0 || position >= args.getHeaders().size()) {
            return null;
        }
        Object header = args.getHeaders().get(position);
        // An entry in the headers list that is not a ConvInfo also gives null.
        return header instanceof ConvInfo ? (ConvInfo) header : null;
    }

    /** The member at the adapter position, or null for a header row or no row. */
    public MemberItem2 getMember(int position) {
        // With 2 headers and 3 members, position 1 gives index -1 and so null, position 4 gives
        // member 2, and position 5 gives index 3, past the end, and so null.
        int index = position - args.getHeaders().size();
        if (position < 0 || index < 0 || index >= args.getMembers().size()) {
            return null;
        }
        return args.getMembers().get(index);
    }

    /** The member at the adapter position, as getMember. */
    public MemberItem2 getItem(int position) {
        return getMember(position);
    }

    /**
     * Has no bind branch, because the divider shows nothing that varies.
     */
    static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Row that mentions everyone holding one custom group role; shows the role's name. */
    static class RoleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        RoleViewHolder(View itemView) {
            super(itemView);
            // Uses the at-all layout's title view, since role rows inflate that layout.
            titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_at_all);
        }

        void bind(RoleConvInfo info) {
            if (titleView != null) {
                // Shows an empty title when there is no info or no role.
                titleView.setText(info != null && info.role != null ? info.role.name : "");
            }
        }
    }
}
