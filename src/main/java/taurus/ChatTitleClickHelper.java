/*
 * Shows a copy dialog when the name, extra or secondary text of a message row is clicked. bind
 * stores the views, message and group roles and attaches one shared listener. A click builds the
 * item list: the joined name and extra text, plus an "added by" note when the first group role
 * names a modifier whose profile loads with a nickname. The visible secondary text is added last.
 * Every failure path falls back to the plain name item, so a dialog is shown whenever the activity
 * is a FragmentActivity.
 */
package taurus;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;
import com.alibaba.android.dingtalkim.utils.IMDialogUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ChatTitleClickHelper {

    private Activity activity;
    private Message message;

    private TextView secondaryView ;
    private TextView nameView ;
    private TextView extraView;


    private List<CustomGroupRole> groupRoles;

    /**
     * One listener instance serves every bound view. The id check limits the dialog to the four
     * title-related views.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == AppResources9.IdResources.chatting_title || id == AppResources9.IdResources.user_status_tips || id == AppResources9.IdResources.custom_role_label_id || id == AppResources9.IdResources.chatting_title_extension) {
                // Tracking parameters are built from the conversation, or from null when no
                // message was bound.
                showGroupRoleDialog(ReplyTracker.buildTrackParams(message == null ? null : message.conversation()));
                // Disables the clicked view for a short time so a double tap does not open two
                // dialogs.
                ViewUtils.disableClickBriefly(v);
            }
        }
    };


    /**
     * Null views are stored but get no listener. Calling bind again replaces all captured state.
     */
    void bind(Activity activity, Message message, TextView nameView, TextView extraView, TextView secondaryView, List<CustomGroupRole> groupRoles) {
        this.activity = activity;
        this.message = message;
        this.nameView = nameView;
        this.extraView = extraView;
        this.secondaryView = secondaryView;
        this.groupRoles = groupRoles;

        if(nameView != null) {
            this.nameView.setOnClickListener(clickListener);
        }

        if (extraView != null) {
            this.extraView.setOnClickListener(clickListener);
        }

        if (secondaryView != null) {
            this.secondaryView.setOnClickListener(clickListener);
        }
    }

    private void showGroupRoleDialog(final Map<String, String> args) {
        // Dialogs need a FragmentActivity; for any other activity the click does nothing.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        final FragmentActivity activity = (FragmentActivity) this.activity;
        final List<IMDialogUtils.CopyItem> items = new ArrayList<>();

        // With no name view the dialog lists only the secondary text, if that is visible.
        if (this.nameView == null) {
            showCopyDialog(activity, items, args);
            return;
        }

        if (this.groupRoles == null || this.groupRoles.size() <= 0 || this.groupRoles.get(0) == null) {
            items.add(new IMDialogUtils.CopyItem(getDisplayText(), null));
            showCopyDialog(activity, items, args);
            return;
        }

        // Only the first role is used. Its name and modifier uid must both be set, with uid above
        // 0, before a profile lookup is tried.
        final String addedBy = this.groupRoles.get(0).name;
        final long uid = this.groupRoles.get(0).modifier;
        if (TextUtils.isEmpty(addedBy) || uid <= 0L) {
            items.add(new IMDialogUtils.CopyItem(getDisplayText(), null));
            showCopyDialog(activity, items, args);
            return;
        }

        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        // The profile arrives asynchronously through a callback tied to the activity; the dialog
        // opens only when it returns or fails.
        ContactInterface.getInterfaceImpl().getUserProfile(uid, eventButler.newCallback(new DataCallback2() {
            @Override
            public void onDataReceived(Object o) {
                onProfileReceived((UserProfileObject) o);
            }

            @Override
            public void onProgress(Object object, int progress) {
            }

            @Override
            public void onException(String errorcode, String reason) {
                items.add(new IMDialogUtils.CopyItem(getDisplayText(), null));
                showCopyDialog(activity, items, args);
            }

            public void onProfileReceived(UserProfileObject user) {
                // A missing profile or empty nick gives the item no description. Otherwise the
                // description is the formatted string built from the modifier's nick and the role
                // name.
                if (user == null || TextUtils.isEmpty(user.nick)) {
                    items.add(new IMDialogUtils.CopyItem(getDisplayText(), null));
                } else {
                    String desc = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_group_role_added_by, user.nick, addedBy);
                    items.add(new IMDialogUtils.CopyItem(getDisplayText(), desc));
                }
                showCopyDialog(activity, items, args);
            }
        }, DataCallback2.class, activity));
    }

    private void showCopyDialog(FragmentActivity activity, List<IMDialogUtils.CopyItem> items, Map args) {
        // The secondary line is copyable only while it is VISIBLE, and it always comes after the
        // name item.
        if (this.secondaryView != null && this.secondaryView.getVisibility() == View.VISIBLE) {
            items.add(new IMDialogUtils.CopyItem(this.secondaryView.getText().toString(), null));
        }

        IMDialogUtils.showCopyItemsDialog(activity, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_click_to_copy_info), items, "copyName", args);
    }

    /**
     * Joins name and extra text with no separator; for example "Alice" and "(Sales)" give
     * "Alice(Sales)".
     */
    private String getDisplayText() {
        StringBuilder sb = new StringBuilder();

        if (this.nameView != null && this.nameView.getText() != null) {
            sb.append(this.nameView.getText());
        }

        if (this.extraView != null && this.extraView.getText() != null) {
            sb.append(this.extraView.getText());
        }

        return sb.toString();
    }
}
