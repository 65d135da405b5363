/*
 * Shows recent contacts from a list the adapter owns, without BaseRecyclerAdapter. The data must
 * be supplied through setRecentContacts. onCreateViewHolder and onBindViewHolder route to
 * createRecentViewHolder and bindRecentViewHolder. The holder reads recentUsers by position. Only
 * taps are reported, through an optional RecentContactListener.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.taurus.fragment.RecentContactUser;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds;

public class RecentContactAdapter extends RecyclerView.Adapter {

    /**
     * Created empty and never replaced, so getItemCount is 0 until setRecentContacts is called.
     */
    private final List<RecentContactUser> recentUsers;
    private RecentContactListener listener;
    private final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecentViewHolder((RecentContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecentViewHolder(parent, viewType);
    }

    public RecentContactAdapter(Context context) {
        this.context = context;
        recentUsers = new ArrayList<>();
    }

    public void setListener(RecentContactListener listener) {
        this.listener = listener;
    }

    public void setRecentContacts(List<RecentContactUser> recentUsers) {
        // Copies the caller's elements rather than keeping their list, so later changes to that
        // list are not seen until this is called again. A null argument makes addAll throw
        // NullPointerException.
        this.recentUsers.clear();
        this.recentUsers.addAll(recentUsers);

        // Redraws every row, because no finer change range is known.
        notifyDataSetChanged();
    }

    public RecentContactViewHolder createRecentViewHolder(ViewGroup parent, int viewType) {
        // Reuses the concern row layout, so person_avatar, person_name and itemview must exist
        // there.
        return new RecentContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.item_concern_info, parent, false));
    }


    public void bindRecentViewHolder(RecentContactViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return recentUsers.size();
    }

    class RecentContactViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private AvatarImageView avatarView;
        private TextView nameView;
        private View itemContainer;

        RecentContactViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = itemView.findViewById(ResourceIds.id.person_avatar);
            nameView = itemView.findViewById(ResourceIds.id.person_name);
            itemContainer = itemView.findViewById(ResourceIds.id.itemview);
        }

        public void bind(int position) {
            // The name comes from displayName with no memo fallback, and no long-press handler is
            // installed.
            final RecentContactUser concernItem = recentUsers.get(position);

            avatarView.setAvatar(concernItem.name, concernItem.avatar);
            nameView.setText(concernItem.displayName);

            // The item and position are captured at bind time, and without a listener the tap does
            // nothing.
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(concernItem, position);
                    }
                }
            });

        }
    }

    public interface RecentContactListener {
        void onItemClick(RecentContactUser item, int position);
    }
}
