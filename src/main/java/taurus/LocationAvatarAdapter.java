/*
 * Feeds the member avatar grid. Each item shows a profile's avatar and a nickname cut to three
 * characters, and carries the uid as its view tag. setProfiles diffs the old and new lists with
 * DiffUtil, treating the same uid as the same item and equals as the same content, then replaces
 * the backing list and dispatches fine-grained updates. All item views share one click listener
 * that forwards the clicked view to the registered OnItemClickListener2.
 */
package taurus;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class LocationAvatarAdapter extends RecyclerView.Adapter {
    private final List<UserProfileObject> profiles = new ArrayList<>();
    private OnItemClickListener2 itemClickListener;
    /**
     * Reads itemClickListener at click time, so a listener set after the holders were created
     * still receives clicks.
     */
    private final View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AvatarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AvatarViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.LayoutIds.item_location_avatar, parent, false);
        return new AvatarViewHolder(view);
    }

    /**
     * A null entry returns before binding, so a recycled holder keeps whatever it showed before.
     */
    public void bindHolder(AvatarViewHolder holder, int position) {
        final UserProfileObject profile = profiles.get(position);
        if (profile == null) {
            return;
        }
        holder.avatarView.setAvatar(profile.nick, profile.avatarMediaId);
        if (!TextUtils.isEmpty(profile.nick)) {
            // Nicknames longer than three characters are cut: for example, a five-character nick
            // becomes its first three characters plus "...". Counts are in UTF-16 units.
            if (profile.nick.length() > 3) {
                holder.nickView.setText(profile.nick.substring(0, 3) + "...");
            } else {
                holder.nickView.setText(profile.nick);
            }
        } else {
            holder.nickView.setText("");
        }
        // The uid tag is what the item click listener reads back to know which member was tapped.
        holder.itemView.setTag(profile.uid);
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    /**
     * The diff is computed before profiles is replaced, because the callbacks read the old list.
     * Clearing first would make the old size 0 and turn every update into pure inserts.
     */
    public void setProfiles(final List<UserProfileObject> newProfiles) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return profiles.size();
            }

            @Override
            public int getNewListSize() {
                return newProfiles.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                UserProfileObject oldObj = profiles.get(oldItemPosition);
                UserProfileObject newObj = newProfiles.get(newItemPosition);
                // Null entries never match, so DiffUtil treats them as a removal plus an
                // insertion.
                return oldObj != null && newObj != null && oldObj.uid == newObj.uid;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                UserProfileObject oldObj = profiles.get(oldItemPosition);
                UserProfileObject newObj = newProfiles.get(newItemPosition);
                return oldObj != null && newObj != null && oldObj.equals(newObj);
            }
        });
        profiles.clear();
        profiles.addAll(newProfiles);
        result.dispatchUpdatesTo(this);
    }

    public void setItemClickListener(OnItemClickListener2 clickListener) {
        this.itemClickListener = clickListener;
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {
        private final AvatarImageView avatarView;
        private final TextView nickView;

        AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarImageView) itemView.findViewById(ResourceIds.IdRes.avatar);
            nickView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_nick);
            itemView.setOnClickListener(internalClickListener);
        }
    }

    interface OnItemClickListener2 {
        void onClick(View view);
    }
}
