/*
 * Shows an ordered list of contacts with their 1-based places and lets the user reorder it in two
 * ways. Dragging a row's handle starts a drag through the ItemTouchHelper given to setTouchHelper,
 * and onItemMove swaps two positions. Tapping the jump icon opens a SortIndexPickerView, whose
 * choice goes through moveContact, which also calls the OnSortChangeListener. An optional users
 * list, set with setUsers, supplies org names, and the reordered list is read back with
 * getContactList.
 */
package taurus;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

    public class SortedContactAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    /**
     * Held by reference and reordered in place, so the caller's list sees every move.
     */
    private List<ContactSelectModel.ContactSelectObject> contactList;
    /**
     * Optional; when null, every row shows the contact's own org name.
     */
    private List<User> users;
    private ItemTouchHelper touchHelper;
    private SortedContactAdapter.OnSortChangeListener changeListener;

    public SortedContactAdapter(List<ContactSelectModel.ContactSelectObject> contactList) {
        this.contactList = contactList;
    }

    public void setUsers(List<User> users) {
        this.users = users;
        this.notifyDataSetChanged();
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void setChangeListener(SortedContactAdapter.OnSortChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public SortedContactAdapter.SortItemHolder createSortHolder(ViewGroup parent, int holderType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sort_item, (ViewGroup)null);
        return new SortedContactAdapter.SortItemHolder(itemView);
    }

    // Uses the last org of the matching user's main position line, if known.
    private String getOrgNameFor(ContactSelectModel.ContactSelectObject contactObj) {
        // The lookup matches account ids against the contact's user id. A contact with no matching
        // user shows an empty org, and a match without a main position line falls back to the
        // contact's org name.
        if (this.users == null) {
            return contactObj.getOrgName();
        } else {
            Iterator iterator = this.users.iterator();

            String orgName;
            User user;
            do {
                if (!iterator.hasNext()) {
                    return "";
                }

                user = (User)iterator.next();
            } while(!user.accountId.equals(contactObj.getUserId()));

            if (user.mainPositionLine != null && user.mainPositionLine.size() > 0) {
                orgName = user.mainPositionLine.get(user.mainPositionLine.size() - 1).orgName;
            } else {
                orgName = contactObj.getOrgName();
            }

            return orgName;
        }
    }

    public void bindSortHolder(SortedContactAdapter.SortItemHolder holder, int position) {
        final ContactSelectModel.ContactSelectObject contactObj = this.contactList.get(position);
        // Row numbers come straight from the position, so any move must trigger a rebind of the
        // affected rows to renumber them.
        holder.indexView.setText(String.valueOf(position + 1));
        holder.avatarView.setAvatar(TextUtils.isEmpty(contactObj.getName()) ? "" : contactObj.getName(), contactObj.getAvatar());
        String orgName = this.getOrgNameFor(contactObj);
        holder.jobView.setText(orgName);
        holder.nameView.setText(contactObj.getName());
        holder.indexInfo.setVisibility(View.VISIBLE);
        holder.jumpIcon.setVisibility(View.VISIBLE);
        holder.dragIcon.setVisibility(View.VISIBLE);
        holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        // Both handlers are installed on each bind and capture this position and contact.
        holder.dragIcon.setOnTouchListener((view, event)->onDragTouch(holder, view, event));
        holder.jumpIcon.setOnClickListener(v-> onJumpClicked(holder, position, contactObj, v));
    }

    // Starts dragging the row as soon as the drag handle is pressed.
    private boolean onDragTouch( SortedContactAdapter.SortItemHolder holder, View view, MotionEvent event) {
        // Returning false below leaves the touch to other handlers.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && this.touchHelper != null) {
            // Dragging needs setTouchHelper to have been called; without it, pressing the handle
            // does nothing.
            this.touchHelper.startDrag(holder);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP && this.touchHelper != null) {
            ;
        }

        return false;
    }

    private void onJumpClicked(SortedContactAdapter.SortItemHolder holder, int position, ContactSelectModel.ContactSelectObject contactObj, View view ) {
        // The icon stays highlighted while the picker is open and is reset to black when the
        // picker is dismissed.
        holder.jumpIcon.setIconFontColor(Color.parseColor("#3296FA"));
        // The picker receives the row's bound position as the current place and the list size as
        // the number of places.
        SortIndexPickerView sortIndexPickerView = new SortIndexPickerView(holder.itemView.getContext(), position, this.contactList.size());
        sortIndexPickerView.show();
        sortIndexPickerView.setOnIndexSelectListener(index->{moveContact(contactObj, index);});
        sortIndexPickerView.setOnDismissListener(o-> resetIconColor(holder, o));
    }

    private void moveContact(ContactSelectModel.ContactSelectObject selectedObj, int dragTo) {
        this.contactList.remove(selectedObj);
        // The target index applies to the list after removal, so moving A to 2 in [A, B, C, D]
        // gives [B, C, A, D]. Removal uses equals and drops the first match.
        this.contactList.add(dragTo, selectedObj);
        // A full refresh renumbers every row, since all places between the old and new spots
        // shift.
        this.notifyDataSetChanged();
        if (this.changeListener != null) {
            this.changeListener.onChange();
        }

    }

    private static void resetIconColor(SortedContactAdapter.SortItemHolder holder, Object o) {
        holder.jumpIcon.setIconFontColor(Color.parseColor("#000000"));
    }

    @Override
    public int getItemCount() {
        return this.contactList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindSortHolder((SortedContactAdapter.SortItemHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int holderType) {
        return this.createSortHolder(parent, holderType);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // When users is set, it is swapped at the same positions, so both positions must exist in
        // it too.
        Collections.swap(this.contactList, fromPosition, toPosition);
        if (this.users != null) {
            Collections.swap(this.users, fromPosition, toPosition);
        }

        this.notifyItemMoved(fromPosition, toPosition);
        // Both rows are rebound so that their numbers, taken from the position, match their new
        // places.
        this.notifyItemChanged(fromPosition);
        this.notifyItemChanged(toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public List<ContactSelectModel.ContactSelectObject> getContactList() {
        // Returns the live list in its current order.
        return this.contactList;
    }

    public static class SortItemHolder extends AlphabeticIndexHolder {
        private AvatarImageView avatarView;
        private TextView nameView;
        private TextView jobView;
        private RelativeLayout indexInfo;
        private TextView indexView;
        private IconFontImageView jumpIcon;
        private IconFontImageView dragIcon;

        public SortItemHolder(View itemView) {
            super(itemView);
            this.avatarView = (AvatarImageView)itemView.findViewById(R.id.staff_avatar);
            this.nameView = (TextView)itemView.findViewById(R.id.staff_name);
            this.jobView = (TextView)itemView.findViewById(R.id.staff_main_job);
            this.indexInfo = (RelativeLayout)itemView.findViewById(R.id.rl_index_info);
            this.indexView = (TextView)itemView.findViewById(R.id.tv_index);
            this.jumpIcon = (IconFontImageView)itemView.findViewById(R.id.if_jump);
            this.dragIcon = (IconFontImageView)itemView.findViewById(R.id.if_drag);
        }
    }

    public interface OnSortChangeListener {
        void onChange();
    }
}
