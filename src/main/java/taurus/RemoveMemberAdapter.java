/*
 * Lists members that can be removed one at a time. Each row shows name, unit (cut to two lines
 * after layout), avatar and a remove button tagged with the row position. A tap goes to the
 * ItemActionListener, and the owner reports results back through updateItem, updateMembers or
 * selectItems. A member's selected flag means removed, which greys out and disables its button.
 * After each of those updates the adapter checks whether every member is removed, or all were
 * forced, and then calls onAllSelected.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class RemoveMemberAdapter extends RecyclerView.Adapter {

    /**
     * Owner callbacks: a tap on a row's remove button, and the point at which no member is left
     * unremoved.
     */
    public interface ItemActionListener {
        void onItemClick(int position);

        void onAllSelected();
    }

    /**
     * Row model in which selected is the removed state and id and uid are the same field.
     */
    public static class MemberItem {
        private long id;
        private String name;
        private String unit;
        private String avatar;
        private boolean selected;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /** As setSelected: a removed member is shown as selected. */
        public void setRemoved(boolean removed) {
            setSelected(removed);
        }

        /** The member's uid, kept as its id. */
        public long getUid() {
            return id;
        }

        public void setUid(long uid) {
            setId(uid);
        }
    }

    /**
     * Set by selectItems with all true and not cleared by this class; once set, isAllSelected
     * returns true.
     */
    private boolean allSelected;
    private ArrayList<MemberItem> items;
    private ItemActionListener actionListener;


    /**
     * Shared by all rows; the position comes from the view tag set in bind, and views without an
     * Integer tag are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && (v.getTag() instanceof Integer)) {
                int position = (int) v.getTag();
                if (RemoveMemberAdapter.this.actionListener != null) {
                    RemoveMemberAdapter.this.actionListener.onItemClick(position);
                }
            }
        }
    };

    class MemberViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView unitView;
        private TextView removeView;
        private AvatarImageView avatarView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(AppResources9.Ids.tv_username);
            unitView = (TextView) itemView.findViewById(AppResources9.Ids.tv_unit_name);
            removeView = (TextView) itemView.findViewById(AppResources9.Ids.tv_remove);
            avatarView = (AvatarImageView) itemView.findViewById(AppResources9.Ids.aiv_user);
        }

        /**
         * Reads items directly by adapter position.
         */
        void bind(int position) {
            MemberItem member = items.get(position);
            nameView.setText(member.getName());
            unitView.setText(member.unit);

            // Line count is known only after layout, so the check runs once in a global layout
            // listener that removes itself first.
            unitView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    unitView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    try {
                        if (unitView.getLineCount() > 2) {
                            int originEnd = member.unit.length();
                            int startIndex = (unitView.getLayout().getLineEnd(1) + unitView.getLayout().getLineStart(1)) / 2;
                            int endIndex = unitView.getLayout().getLineEnd(1) - startIndex - 2;

                            StringBuilder text = new StringBuilder(member.unit);
                            originEnd = originEnd - endIndex;

                            if (startIndex <= originEnd) {
                                text.replace(startIndex, originEnd, "...");
                                unitView.setText(text);
                                // The shortened text is saved into the model, so later binds start
                                // from the shortened unit.
                                member.setUnit(text.toString());
                            }
                        }
                    } catch (Exception e) {
                        ImLog.logError("ModularRemoveMyAddedAdapter", "init onGlobalLayout:" + e.getMessage());
                    }
                }
            });

            avatarView.setAvatar(member.getName(), member.getAvatar());

            // The shared click listener reads this tag to learn which row was tapped.
            removeView.setTag(position);

            // Removed members get the moved-out label, a muted colour and no click listener; other
            // members keep a live remove action.
            if (member.selected) {
                removeView.setText(AppResources9.StringIds.im_has_move_out_member);
                removeView.setTextColor(TaurusManager.getApplication().getResources().getColor(
                        AppResources9.ColorIds.taurus_standard_color_black_transparent_40));
                removeView.setEnabled(false);
                removeView.setOnClickListener(null);
            } else {
                removeView.setText(AppResources9.StringIds.im_move_out_member);
                removeView.setTextColor(TaurusManager.getApplication().getResources().getColor(
                        AppResources9.ColorIds.ui_common_level1_base_color));
                removeView.setEnabled(true);
                removeView.setOnClickListener(clickListener);
            }
        }
    }

    public RemoveMemberAdapter(ArrayList<MemberItem> items) {
        this.items = items;
    }

    public void setActionListener(ItemActionListener listener) {
        actionListener = listener;
    }

    /**
     * After a removal: on success the row at position (when there is one) is shown as removed.
     * onAllSelected fires once every row is removed.
     */
    public void updateItem(int position, boolean success) {
        if (success && position >= 0 && position < items.size()) {
            items.get(position).setSelected(true);
            notifyItemChanged(position);
        }
        if (isAllSelected() && actionListener != null) {
            actionListener.onAllSelected();
        }
    }

    /** Shows the members whose uids are in removedIds as removed; uids are the ones still in. */
    public void updateMembers(List<String> uids, List<String> removedIds) {
        for (MemberItem item : items) {
            String uid = String.valueOf(item.id);
            // A uid present in both lists counts as removed, and members in neither list keep
            // their state; ids are compared as decimal strings of the long id.
            if (removedIds != null && removedIds.contains(uid)) {
                item.setSelected(true);
            } else if (uids != null && uids.contains(uid)) {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
        if (isAllSelected() && actionListener != null) {
            actionListener.onAllSelected();
        }
    }

    public void selectItems(int selectPosition, boolean all) {
        // With all true, every member is marked and the flag is latched; otherwise only
        // selectPosition is marked, and it must be a valid index or get throws.
        if (all) {
            allSelected = true;
            for (MemberItem item : items) {
                item.setSelected(true);
            }
            notifyDataSetChanged();
        } else {
            items.get(selectPosition).setSelected(true);
            notifyItemChanged(selectPosition);
        }
        if (isAllSelected() && actionListener != null) {
            actionListener.onAllSelected();
        }
    }

    /**
     * An empty list counts as all selected, so any update on an empty adapter fires onAllSelected.
     */
    private boolean isAllSelected() {
        if (allSelected) {
            return true;
        }

        for (MemberItem item : items) {
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    public void collectUnselected(List<String> memberIdList, List<String> memberNameList) {
        // Appends the id and name of each member not yet removed, keeping the two lists in
        // matching order; a null list makes it do nothing.
        if (memberIdList == null || memberNameList == null) {
            return;
        }

        for (MemberItem item : items) {
            if (!item.selected) {
                memberIdList.add(String.valueOf(item.id));
                memberNameList.add(item.name);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // There is only one view type, so every holder is a MemberViewHolder.
        bindHolder((MemberViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MemberViewHolder createHolder(ViewGroup parent, int i) {
        // Inflated without attaching, so RecyclerView can attach the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources9.LayoutIds.item_remove_my_added_members, parent, false);
        return new MemberViewHolder(itemView);
    }

    public void bindHolder(MemberViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }
}
