/*
 * Backs a list of group admins whose rows and footer all report to one OnAdminClickListener, which
 * the adapter only notifies and never acts on itself. The caller applies the outcome through
 * setAdmins, addAdmins or removeAdmin. Each of these edits the single backing list in place,
 * matches users by uid and refreshes the view. Owner status is decided once, when the adapter is
 * built.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.im.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * The admins of a group, one row each with its name. The group's owner (role MASTER) also gets a
 * remove action on each row and the "add admin" footer; anyone else sees the list only.
 */
public class GroupAdminAdapter extends BaseAdapter {

    public interface OnAdminClickListener {
        void onAddAdminClick();

        void onRemoveAdminClick(UserProfileObject profile);
    }

    private final Context context;
    private final List<UserProfileObject> admins;
    private final boolean isOwner;
    private OnAdminClickListener listener;
    private View footerView;

    public GroupAdminAdapter(Context context, List<UserProfileObject> admins, int roleType) {
        this.context = context;
        // The given list is kept, not copied, so later edits made through this adapter also change
        // the caller's list.
        this.admins = admins != null ? admins : new ArrayList<UserProfileObject>();
        // Computed once here; rows and footer read only this flag, so a role change needs a new
        // adapter.
        this.isOwner = roleType == Member.RoleType.MASTER.typeValue();
    }

    public void setOnAdminClickListener(OnAdminClickListener listener) {
        this.listener = listener;
    }

    /** The "add admin" row under the list; shown to the owner only. */
    public View getFooterView() {
        // Inflated once and then cached, and its visibility is set only at this point, so it does
        // not follow any later change.
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.m5_group_admin_footer, null);
            footerView.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the footer was made
                    // still receives the click.
                    if (listener != null) {
                        listener.onAddAdminClick();
                    }
                }
            });
        }
        return footerView;
    }

    public List<UserProfileObject> getAdmins() {
        return admins;
    }

    public void setAdmins(List<UserProfileObject> list) {
        admins.clear();
        if (list != null) {
            admins.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Appends the users that are not in the list yet. */
    public void addAdmins(List<UserProfileObject> list) {
        if (list != null) {
            for (UserProfileObject profile : list) {
                // The check also sees profiles added earlier in this same call, so a uid repeated
                // in the input is added once; null entries are skipped.
                if (profile != null && indexOf(profile.uid) < 0) {
                    admins.add(profile);
                }
            }
        }
        // Refreshes even when the list is null or nothing was added.
        notifyDataSetChanged();
    }

    public void removeAdmin(UserProfileObject profile) {
        if (profile != null) {
            // Matches by uid, not by object identity, so a different profile object with the same
            // uid removes the listed one; only the first match is removed.
            int index = indexOf(profile.uid);
            if (index >= 0) {
                admins.remove(index);
                // Refreshes only when something was actually removed.
                notifyDataSetChanged();
            }
        }
    }

    private int indexOf(long uid) {
        for (int i = 0; i < admins.size(); i++) {
            // Null entries are skipped and never match.
            if (admins.get(i) != null && admins.get(i).uid == uid) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return admins.size();
    }

    @Override
    public UserProfileObject getItem(int position) {
        return admins.get(position);
    }

    @Override
    public long getItemId(int position) {
        UserProfileObject profile = admins.get(position);
        // A null entry falls back to its position, e.g. a null profile at position 3 gets id 3.
        return profile != null ? profile.uid : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every field below is set again on each bind and
        // nothing from the former item remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.m5_group_admin_item, parent, false);
        final UserProfileObject profile = admins.get(position);
        ((TextView) view.findViewById(R.id.tv_admin_name)).setText(profile != null ? profile.nick : "");
        View remove = view.findViewById(R.id.tv_admin_remove);
        remove.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // A new listener is attached on every bind, so a recycled row reports the profile it now
        // shows rather than the one it was built for; a null profile is handed on as null.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveAdminClick(profile);
                }
            }
        });
        return view;
    }
}
