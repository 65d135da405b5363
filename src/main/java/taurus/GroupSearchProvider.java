/*
 * Turns a group search result into a history search model, refreshing it from the IM conversation
 * service when one is available. The constructor looks up that service for the signed-in account.
 * query then reports the stored item, a freshly fetched copy, or not-found when the user was
 * kicked or the group was dismissed.
 */
package taurus;

import com.alibaba.android.ark.AIMConvGetSingleConvListener;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConvStatus;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.models.HistorySearchModel;
import com.alibaba.wukong.auth.AuthService;

public class GroupSearchProvider extends SearchProvider<GroupList> {

    /**
     * Stays null when there is no session user info or no IM manager for the account, and query
     * then skips the fetch.
     */
    private AIMConvService conversationService = null;

    public GroupSearchProvider(GroupList searched) {
        super(searched);
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            AIMUserId uid = new AIMUserId(userInfo.accountId, AuthService.getInstance().getDomain());
            AIMManager aimManager = AIMEngine.GetAIMEngine().GetIMManager(uid);
            if (aimManager != null) {
                conversationService = aimManager.GetConvService();
            }
        }
    }

    @Override
    public void query(final ResultCallback callback) {
        if (conversationService == null) {
            // Without a service, the stored item is reported as synced without any fetch.
            callback.onResult(true, toModel(item));
        } else {
            conversationService.GetConversation(item.cid, new AIMConvGetSingleConvListener() {
                @Override
                public void OnSuccess(AIMConversation aimConversation) {
                    // Only cid, title, icon and member count are copied; other fields of the
                    // stored item are not carried into the payload.
                    GroupList groupInfo = new GroupList();
                    groupInfo.cid = aimConversation.cid;
                    groupInfo.title = aimConversation.title;
                    groupInfo.icon = aimConversation.icon;
                    groupInfo.member_count = aimConversation.memberCount;
                    // A kicked or dismissed conversation shows a toast and reports not-found, so
                    // the caller gets no model.
                    if (aimConversation.status == AIMConvStatus.CONV_STATUS_KICKED ||
                            aimConversation.status == AIMConvStatus.CONV_STATUS_DISMISSED) {
                        ToastUtil.showToast(TaurusManager.getApplication(),
                                TaurusManager.getApplication().getString(R.string.search_group_not_exist));
                        callback.onNotFound();
                    } else {
                        callback.onResult(true, toModel(groupInfo));
                    }
                }

                @Override
                public void OnFailure(AIMError aimError) {
                    // On failure the stored item comes back with synced false and its title passed
                    // through NameFormatter, unlike the success path.
                    callback.onResult(false, toLocalizedModel(item)); // fall back
                }

            });
        }
    }

    /**
     * Avatar type 1 is used for groups, and the whole GroupList is serialized into the payload.
     */
    private HistorySearchModel toModel(GroupList groupList) {
        HistorySearchModel model = new HistorySearchModel(groupList.cid);
        model.setName(groupList.title);
        model.setAvatar(groupList.icon);
        model.setAvatarType(1);
        model.setPayload(JSON.toJSONString(groupList));
        return model;
    }

    /**
     * Same as toModel, except the name goes through NameFormatter.
     */
    private HistorySearchModel toLocalizedModel(GroupList groupList) {
        HistorySearchModel model = new HistorySearchModel(groupList.cid);
        model.setName(NameFormatter.format(groupList.title));
        model.setAvatar(groupList.icon);
        model.setAvatarType(1);
        model.setPayload(JSON.toJSONString(groupList));
        return model;
    }
}
