/*
 * Lists PageSpecialAttentionItem entries with an avatar and a display name. Taps and long presses
 * go to an optional ConcernItemListener. BaseRecyclerAdapter drives creation and binding through
 * createItemViewHolder and bindItem, which call createConcernViewHolder and bindConcernViewHolder.
 * Each holder then reads its item by position through getItem2. removeConcernItem looks up a row
 * by userId and passes the index to removeItem.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.PageSpecialAttentionModel.PageSpecialAttentionItem;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import java.util.List;

import taurus.BaseViewHolder3;
import taurus.ResourceIds;

public class ConcernListAdapter extends BaseRecyclerAdapter {

    private ConcernItemListener listener;

    @Override
    public void bindItem(BaseViewHolder3 holder, int position) {
        // The cast holds because createItemViewHolder only returns ConcernViewHolder instances.
        bindConcernViewHolder((ConcernViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder3 createItemViewHolder(ViewGroup parent, int viewType) {
        return createConcernViewHolder(parent, viewType);
    }

    public ConcernListAdapter(Context context) {
        super(context);
    }

    public void setListener(ConcernItemListener listener) {
        this.listener = listener;
    }

    public List<PageSpecialAttentionItem> getConcernItems() {
        // Returns the base adapter's list typed as the element type this adapter expects. Nothing
        // checks the elements, so a list holding other types fails only when an element is read.
        return getItems();
    }

    public void removeConcernItem(PageSpecialAttentionItem concernItem) {
        // Every element is checked and the last match wins. For userIds [3, 9, 3], removing 3
        // picks index 2. With no match, -1 is passed to removeItem.
        int index = -1;
        for (int j = 0; j < getItems().size(); j++) {
            if (((PageSpecialAttentionItem) getItems().get(j)).userId == concernItem.userId)
                index = j;
        }
        removeItem(index);
    }

    public ConcernViewHolder createConcernViewHolder(ViewGroup parent, int viewType) {
        return new ConcernViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.item_concern_info, parent, false));
    }

    public void bindConcernViewHolder(ConcernViewHolder holder, int position) {
        holder.bind(position);
    }

    class ConcernViewHolder extends BaseViewHolder3 {

        private final View rootView;
        private AvatarImageView avatarView;
        private TextView nameView;
        private View itemContainer;

        ConcernViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = itemView.findViewById(ResourceIds.id.person_avatar);
            nameView = itemView.findViewById(ResourceIds.id.person_name);
            // Listeners attach to this child with id itemview, not to the row root.
            itemContainer = itemView.findViewById(ResourceIds.id.itemview);
        }

        public void bind(int position) {
            final PageSpecialAttentionItem concernItem = (PageSpecialAttentionItem) getItem2(position);

            avatarView.setAvatar(concernItem.name, concernItem.avatar);
            // The memo name is shown when non-empty; otherwise the real name is shown.
            if (!TextUtils.isEmpty(concernItem.memoName)) {
                nameView.setText(concernItem.memoName);
            } else {
                nameView.setText(concernItem.name);
            }

            itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(concernItem, position);
                    }
                    // Returning false leaves the long press unconsumed. The platform then also
                    // delivers the click when the finger lifts, so both listener methods can run
                    // for one touch.
                    return false;
                }
            });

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

    public interface ConcernItemListener {
        void onItemLongClick(PageSpecialAttentionItem item, int position);

        void onItemClick(PageSpecialAttentionItem item, int position);
    }
}
