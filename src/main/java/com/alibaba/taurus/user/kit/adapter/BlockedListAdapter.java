/*
 * Lists BlockedModel entries. Each row shows an avatar and a display name, and taps and long
 * presses go to an optional BlockedItemListener. BaseRecyclerAdapter calls createItemViewHolder
 * and bindItem, which route to createBlockedViewHolder and bindBlockedViewHolder. The holder then
 * fetches its item by position through getItem2. removeBlockedModel finds a row by userId and
 * passes its index to removeItem.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.PageBlockedModel.BlockedModel;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import taurus.BaseViewHolder3;
import taurus.ResourceIds;

public class BlockedListAdapter extends BaseRecyclerAdapter {

    private BlockedItemListener listener;

    @Override
    public void bindItem(BaseViewHolder3 holder, int position) {
        // The cast holds because createItemViewHolder only ever makes BlockedViewHolder instances.
        bindBlockedViewHolder((BlockedViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder3 createItemViewHolder(ViewGroup parent, int viewType) {
        return createBlockedViewHolder(parent, viewType);
    }

    public BlockedListAdapter(Context context) {
        super(context);
    }

    public void setListener(BlockedItemListener listener) {
        this.listener = listener;
    }

    public void removeBlockedModel(BlockedModel blockedModel) {
        // Scans the whole list and keeps the last match. With userIds [5, 7, 5], removing 5 gives
        // index 2. If nothing matches, the index stays -1 and that value is still passed on.
        int index = -1;
        for (int j = 0; j < getItems().size(); j++) {
            if (((BlockedModel)getItems().get(j)).userId == blockedModel.userId)
                index = j;
        }
        removeItem(index);
    }

    public BlockedViewHolder createBlockedViewHolder(ViewGroup parent, int viewType) {
        return new BlockedViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.item_blocked_info, parent, false));
    }

    public void bindBlockedViewHolder(BlockedViewHolder holder, int position) {
        holder.bind(position);

    }

    class BlockedViewHolder extends BaseViewHolder3 {
        private View rootView;
        private AvatarImageView avatarView;
        private TextView nameView;

        BlockedViewHolder(View itemView) {
            super(itemView);
            // rootView is first the row itself and is then replaced by the child with id itemView,
            // so the click handlers attach to that child.
            rootView = itemView;
            avatarView = itemView.findViewById(ResourceIds.id.person_avatar);
            nameView = itemView.findViewById(ResourceIds.id.person_name);
            rootView = itemView.findViewById(ResourceIds.id.itemView);
        }

        public void bind(int position) {
            // Each bind fetches the item by adapter position and assumes every element is a
            // BlockedModel.
            final BlockedModel blockedItem = (BlockedModel) getItem2(position);

            avatarView.setAvatar(blockedItem.name, blockedItem.avatar);
            // A non-empty memo name wins over the real name. A null or empty memoName falls back
            // to name.
            if (!TextUtils.isEmpty(blockedItem.memoName)) {
                nameView.setText(blockedItem.memoName);
            } else {
                nameView.setText(blockedItem.name);
            }

            // The lambdas capture the item and position at bind time. With no listener set, both
            // gestures do nothing.
            rootView.setOnLongClickListener(v -> onLongClick(blockedItem, position, v));

            rootView.setOnClickListener(v -> onClick(blockedItem, position, v));
        }

        private boolean onLongClick(BlockedModel blockedItem, int position, View v) {
            if (listener != null) {
                listener.onItemLongClick(blockedItem, position);
            }
            // Returning true consumes the long press, so the same touch does not also fire
            // the click listener.
            return true;
        }

        private void onClick(BlockedModel blockedItem, int position, View v) {
            if (listener != null) {
                listener.onItemClick(blockedItem, position);
            }
        }
    }

    public interface BlockedItemListener {
        void onItemLongClick(BlockedModel blockedModel, int position);

        void onItemClick(BlockedModel blockedModel, int position);
    }
}
