/*
 * Lists ContactModel entries, each row with an avatar and a display name. Taps and long presses go
 * to an optional SharePhoneItemListener. BaseRecyclerAdapter calls createItemViewHolder and
 * bindItem, which route to createSharePhoneViewHolder and bindSharePhoneViewHolder. The holder
 * reads its item through getItem2. removeContact finds a row by comparing userId with equals and
 * passes the index to removeItem.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import taurus.BaseViewHolder3;
import taurus.ResourceIds;

public class SharePhoneListAdapter extends BaseRecyclerAdapter {

    private SharePhoneItemListener listener;

    @Override
    public void bindItem(BaseViewHolder3 holder, int position) {
        // The cast holds because createItemViewHolder only makes SharePhoneViewHolder instances.
        bindSharePhoneViewHolder((SharePhoneViewHolder) holder, position);
    }


    @Override
    public BaseViewHolder3 createItemViewHolder(ViewGroup parent, int viewType) {
        return createSharePhoneViewHolder(parent, viewType);
    }

    public SharePhoneListAdapter(Context context) {
        super(context);
    }

    public void setListener(SharePhoneItemListener listener) {
        this.listener = listener;
    }

    public void removeContact(ContactModel contact) {
        // Compares with equals, so a stored contact whose userId is null throws
        // NullPointerException. The last match wins: for ["a", "b", "a"], removing "a" gives index
        // 2. With no match, -1 is passed on.
        int index = -1;
        for (int j = 0; j < getItems().size(); j++) {
            if (((ContactModel) getItems().get(j)).userId.equals(contact.userId))
                index = j;
        }
        removeItem(index);
    }

    public SharePhoneViewHolder createSharePhoneViewHolder(ViewGroup parent, int viewType) {
        // Reuses the blocked-row layout, which must contain person_avatar, person_name and
        // itemView.
        return new SharePhoneViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.item_blocked_info, parent, false));
    }

    public void bindSharePhoneViewHolder(SharePhoneViewHolder holder, int position) {
        holder.bind(position);
    }

    class SharePhoneViewHolder extends BaseViewHolder3 {
        private View rootView;
        private AvatarImageView avatarView;
        private TextView nameView;

        SharePhoneViewHolder(View itemView) {
            super(itemView);
            // rootView is replaced by the child with id itemView, and the gesture handlers attach
            // to that child.
            rootView = itemView;
            avatarView = itemView.findViewById(ResourceIds.id.person_avatar);
            nameView = itemView.findViewById(ResourceIds.id.person_name);
            rootView = itemView.findViewById(ResourceIds.id.itemView);
        }

        public void bind(int position) {
            final ContactModel contact = (ContactModel) getItem2(position);
            avatarView.setAvatar(contact.name, contact.avatar);
            // A non-empty memo name wins. Null or empty falls back to name.
            if (!TextUtils.isEmpty(contact.memoName)) {
                nameView.setText(contact.memoName);
            } else {
                nameView.setText(contact.name);
            }
            // Both lambdas capture the contact and position at bind time. With no listener set,
            // they do nothing.
            rootView.setOnLongClickListener(v -> onLongClick(contact, position, v));
            rootView.setOnClickListener(v -> onClick(contact, position, v));
        }

        private boolean onLongClick(ContactModel contact, int position, View v) {
            if (listener != null) {
                listener.onItemLongClick(contact, position);
            }
            // true consumes the long press, so the click listener does not also fire on the
            // same touch.
            return true;
        }

        private void onClick(ContactModel contact, int position, View v) {
            if (listener != null) {
                listener.onItemClick(contact, position);
            }
        }
    }

    public interface SharePhoneItemListener {
        void onItemLongClick(ContactModel contact, int position);

        void onItemClick(ContactModel contact, int position);
    }
}
