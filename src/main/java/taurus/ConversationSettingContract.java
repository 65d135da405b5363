/*
 * Groups the view and presenter interfaces for conversation settings. The presenter takes actions
 * on group-id searchability, at-all, bill switch and file sync, and pushes results back through
 * the view's show and set methods.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;

public class ConversationSettingContract {

    public interface ConversationSettingView {

        void showGroupIdValue(long groupId);

        /**
         * The presenter passes support true only when the caller has permission and the
         * conversation supports group ids.
         */
        void showGroupIdState(boolean support, boolean searchable, long groupId);

        void showSearchableState(boolean searchable, boolean isRetailConversation);

        void showGroupIdShare(String text);

        void setRetailConversation(boolean isRetailConversation);

        void setAtAllChecked(boolean checked);

        void setUpgradeEnabled(boolean enabled);

        void setBillSwitchChecked(boolean isChecked);

        Activity getActivity3();

        void setSyncFilesChecked(boolean isChecked);
    }

    public interface ConversationSettingPresenter {

        void setConversation(Conversation conversation);

        void updateGroupIdDisplay(Member.RoleType roleType);

        void setGroupIdSearchable(boolean searchable, Member.RoleType roleType);

        void shareGroupId();

        void setAtAllEnabled(boolean isChecked);

        void checkCanUpgradeServiceGroup();

        void setGroupBillSwitch(boolean open);


        void setSyncFilesToSpace(Activity activity, boolean isChecked);
    }

}
