/*
 * Backs the member-picking list, where each row shows a user's avatar, a display name and a check
 * mark. A tap toggles that user's account id in a selection set capped at maxSelectCount, while
 * ids in the disabled list are drawn unchecked and ignore taps. bindContactHolder fills each row
 * and installs onItemClicked, which updates the set, redraws the row and hands the set to the
 * registered listener. The selection can also be replaced in bulk through buildIndexedList.
 */
package taurus;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.alphabeticindexlist.AlphabeticIndexViewAdapter;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

    public class GroupContactAdapter extends AlphabeticIndexViewAdapter {
    /**
     * Holds the account ids currently checked. The listener receives this same set object on every
     * tap.
     */
    private Set<String> selectedIds = new HashSet<>();
    private GroupContactAdapter.OnContactItemClickListener clickListener;
    private List<String> disabledIds = new ArrayList<>();
    private String groupId;
    private int maxSelectCount;

    @Override
    public AlphabeticIndexHolder createItemViewHolder(ViewGroup parent, int holderType) {
        return this.createContactHolder(parent, holderType);
    }

    @Override
    public void bindItemViewHolder(AlphabeticIndexHolder holder, int position) {
        this.bindContactHolder((GroupContactAdapter.ContactItemHolder) holder, position);
    }

    public GroupContactAdapter(List<UserIndexItem> listItems, ArrayList<String> disabledIds, int maxCount, String groupId) {
        super(listItems);
        if (disabledIds != null) {
            this.disabledIds.clear();
            this.disabledIds.addAll(disabledIds);
        }

        this.groupId = groupId;
        this.maxSelectCount = maxCount;
    }

    protected GroupContactAdapter.ContactItemHolder createContactHolder(ViewGroup parent, int holderType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_group_contact_item, parent, false);
        return new GroupContactAdapter.ContactItemHolder(itemView);
    }

    protected void bindContactHolder(GroupContactAdapter.ContactItemHolder holder, int position) {
        final User user = (User)this.getItem(position);
        // Only avatars that resolve to a media id are passed on; anything else is drawn with the
        // name alone.
        if (this.isAvatarUri(user.avatar)) {
            holder.avatarView.setAvatar(user.name, user.avatar);
        } else {
            holder.avatarView.setAvatar(user.name, (String)null);
        }

        // Memo wins over the group nick, which wins over the plain name.
        String groupNick = this.getGroupNick(Long.parseLong(user.accountId), this.groupId);
        // The nick lookup above parses accountId as a long, so a non-numeric id throws
        // NumberFormatException during binding.
        String showName = groupNick;
        if (!TextUtils.isEmpty(user.memo)) {
            showName = user.memo;
        } else if (TextUtils.isEmpty(groupNick)) {
            showName = user.name;
        }

        holder.nameView.setText(showName);
        // A disabled id is always shown unchecked and disabled, even if the same id is in the
        // selection set.
        if (this.disabledIds.contains(user.accountId)) {
            holder.checkBox.setEnabled(false);
            holder.checkBox.setSelected(false);
        } else {
            holder.checkBox.setEnabled(true);
            if (this.selectedIds.contains(user.accountId)) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
        }

        holder.rootView.setOnClickListener(v ->onItemClicked(user, position, v ));
    }


    private void onItemClicked(User user, int position, View view ) {
        // A tap on a disabled id, or any tap before setClickListener, leaves the selection
        // unchanged.
        if (!this.disabledIds.contains(user.accountId)) {
            if (this.clickListener != null) {
                if (this.selectedIds.contains(user.accountId)) {
                    this.selectedIds.remove(user.accountId);
                } else if (this.selectedIds.size() < this.maxSelectCount) {
                    this.selectedIds.add(user.accountId);
                } else {
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.contact_select_tips_reach_limit));
                }

                // The row is redrawn and the listener is told in all three cases, including when
                // the limit toast was shown.
                this.notifyItemChanged(position);
                this.clickListener.onContactItemClick(view, this.selectedIds);
            }
        }
    }

    private String getGroupNick(long userId, String groupId) {
        // Returns an empty string when the service or the nick is unavailable, which makes the
        // caller fall back to the memo or the plain name.
        GroupNickService groupNickService = IMEngine.getIMService(GroupNickService.class);
        if (groupNickService != null) {
            GroupNickObject nick = groupNickService.getGroupNickSync(groupId, userId, true);
            if (nick != null) {
                return nick.getGroupNick();
            }
        }

        return "";
    }


    public void setClickListener(GroupContactAdapter.OnContactItemClickListener listener) {
        this.clickListener = listener;
    }

    public void buildIndexedList(List<String> selectedIds) {
        // The set is replaced only by a non-empty list no longer than the cap. A null, empty or
        // oversized list clears it, so 301 ids with a cap of 300 leave nothing selected. No rows
        // are redrawn here.
        if (selectedIds != null && selectedIds.size() > 0 && selectedIds.size() <= this.maxSelectCount) {
            this.selectedIds.clear();
            this.selectedIds.addAll(selectedIds);
        } else {
            this.selectedIds.clear();
        }

    }

    // True when the avatar is a media id uri or a url that resolves to a media id.
    private boolean isAvatarUri(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            return false;
        } else if (MediaIdManager.isMediaIdUri(avatar)) {
            // A media id uri counts only if it converts to an http url without throwing. Any other
            // string must convert to a media id that parses to a non-null object.
            try {
                MediaIdManager.transferToHttpUrl(avatar);
                return true;
            } catch (Throwable e) {
                return false;
            }
        } else {
            try {
                String mediaUrl = MediaIdManager.transferToMediaIdFromUrl(avatar);
                return MediaIdManager.transferToMediaIdObj(mediaUrl) != null;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    static class ContactItemHolder extends AlphabeticIndexHolder {
        private TaurusAvatarImageView avatarView;
        private TextView nameView;
        private ImageView checkBox;
        private View rootView;

        public ContactItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            this.avatarView = (TaurusAvatarImageView)itemView.findViewById(R.id.iv_header);
            this.nameView = (TextView)itemView.findViewById(R.id.tv_user_name);
            this.checkBox = (ImageView)itemView.findViewById(R.id.iv_choose);
        }
    }

    public interface OnContactItemClickListener {
        /**
         * Receives the tapped row view and the adapter's live selection set.
         */
        void onContactItemClick(View view, Set<String> selectedIds);
    }
}
