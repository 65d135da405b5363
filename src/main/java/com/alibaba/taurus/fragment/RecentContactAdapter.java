/*
 * Adapts recent contacts to a RecyclerView, showing each contact's name and avatar. The first
 * position gets its own view type and layout, while later positions share another. Item clicks are
 * forwarded to an optional listener along with the item and its position.
 */
package com.alibaba.taurus.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import taurus.BaseViewHolder3;
import taurus.R;

class RecentContactAdapter extends BaseRecyclerAdapter<RecentContactUser, RecentContactAdapter.RecentContactViewHolder> {
    /**
     * Optional; without it item clicks do nothing.
     */
    OnRecentContactClickListener listener;

    public RecentContactAdapter(Context mContext) {
        super(mContext);
    }

    public void setOnItemClickListener(OnRecentContactClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecentContactViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View contentView;
        if (viewType == 0) {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recent_contact_first, parent, false);
        } else {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recent_contact, parent, false);
        }
        return new RecentContactViewHolder(contentView);
    }

    @Override
    public void bindItem(RecentContactViewHolder holder, final int position) {
        // The item at this position supplies the title text and the avatar, which is given both
        // the name and the avatar value.
        final RecentContactUser user = getItem2(position);
        holder.titleView.setText(user.name);
        holder.iconView.setAvatar(user.name, user.avatar);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Looks the item up by the position captured at bind time, when the click
                    // happens.
                    listener.onRecentContactClick(v, getItem2(position), position);
                }
            }
        });
    }

    @Override
    public int getItemType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    public interface OnRecentContactClickListener {
        public void onRecentContactClick(View v, RecentContactUser item, int position);
    }


    /**
     * Caches the title and avatar views once per inflated row so binding needs no lookups.
     */
    static class RecentContactViewHolder extends BaseViewHolder3 {
        public TextView titleView;
        public AvatarImageView iconView;

        public RecentContactViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_view);
            iconView = (AvatarImageView) itemView.findViewById(R.id.icon_view);
        }
    }
}
