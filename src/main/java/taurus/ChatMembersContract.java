package taurus;

import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;

import java.util.List;

/**
 * The create-group page and the presenter that keeps what the group is made of: its members,
 * avatar, description, group type and organisation, and that creates it.
 */
public class ChatMembersContract {

    public interface ChatMembersView extends BaseView<BasePresenter2> {

        /** The picked members changed: redraw their grid and count. */
        void dismiss();

        /** Whether new members see the chat history. */
        boolean isHistoryVisible();

        String getGroupTitle();

        /** Shows the group description. */
        void showError2(String message);

        /** Shows the picked group avatar (avatar, a media id or URL). */
        void showMessage(String cid, String avatar);

        /** The group type or its organisation changed: redraw the type section. */
        void showProgress();
    }

    public interface ChatMembersPresenter extends BasePresenter2 {

        /** Reads the members and organisation the page was opened with. */
        void handleIntent(Intent intent);

        /** Fetches the members' names and avatars. */
        void loadMembers();

        /** Starts hearing the picks of the chooser and type pages, and shows the group type. */
        void onBackPressed();

        void refreshMembers();

        /** Opens the avatar page with custom avatars. */
        void submitRemoval();

        /** Opens the avatar page. */
        void confirmSelection();

        /** Whether the group description can be given on the page. */
        boolean isSelectionMode();

        /** Opens the description editor. */
        void openMemberPicker();

        /** Opens the page that takes members out of the picks. */
        void selectAllMembers();

        /** Opens the contact chooser to add members. */
        void disableSelection();

        /** Opens the group type page. */
        void closeMemberPicker();

        /** Offers the other organisations for the group. */
        void enableSelection();

        /** Creates the group and opens it. */
        void clearSelectedMembers();

        List<UserIdentityObject> getSelectedUsers();

        /** The picked group type; null before the page reads its intent. */
        ConversationInfo getConversation();

        /** The organisation the page was opened for, making an org group of it; 0 for none. */
        long getConversationId();

        /** Whether the current user administers that organisation. */
        boolean isOwner();

        OrgIdNameObject getOrganization();

        List<OrgIdNameObject> getOrganizations();

        GroupPermission getCurrentUser();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void release();
    }
}
