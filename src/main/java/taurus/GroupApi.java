/*
 * Declares asynchronous group operations: membership changes, roles, settings, naming, invite
 * codes, icons, org lookups and group upgrades. Every method returns void and reports its result
 * or failure through the DataCallback2 it is given, carrying a String, Boolean, list or model, or
 * Void when there is no result. Group identity is passed as a long in some methods and as a String
 * conversationId or groupId in others, so callers must supply the form each method declares. The
 * interface holds no state and fixes no order between calls.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.GroupMembersViewObject;
import com.alibaba.android.dingtalkim.models.GroupOrgIdsObject;
import com.alibaba.android.dingtalkim.models.GroupTagOrgIdsObject;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.android.dingtalkim.models.idl.AddGroupBizModel;
import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;

import java.util.List;

public interface GroupApi {
    void updateGroupName(long groupId, String name, DataCallback2<String> callback2);

    /**
     * Takes the org id as an int, whereas the upgrade methods below take it as a long.
     */
    void updateGroupType(int orgId, DataCallback2<Void> callback2);

    void queryOrgIds(String orgId, DataCallback2<GroupOrgIdsObject> callback2);

    /**
     * The group id is a String and the size a boxed Long here; the member ids come back as a list
     * of Long.
     */
    void queryMemberIds(String groupId, Long groupSize, DataCallback2<List<Long>> callback2);

    /**
     * approval is passed as a long rather than a boolean, and the generated code is delivered as a
     * String.
     */
    void createGroupCode(long groupId, long approval, boolean redirect, DataCallback2<String> callback2);

    void getGroupName(long conversationId, DataCallback2<String> callback2);

    void fetchGroupIcon(String conversationId, DataCallback2<String> callback2);

    void leaveGroupById(String conversationId, DataCallback2<Void> callback2);

    /**
     * The operating user id is a boxed Long, while the users to invite are given as a list.
     */
    void inviteMembers(String conversationId, Long operationUserid, List<Long> userIds, DataCallback2<Void> callback2);

    void addMemberById(String conversationId, long tagsId, DataCallback2<Void> callback2);

    void setAdmin(String conversationId, long transferOwnerId, DataCallback2<Void> callback2);

    /**
     * Pairs with saveGroupSettings: this one reads settings through a query object into a
     * GroupSettingsResult, and the other writes a GroupSettingsModel.
     */
    void queryGroupSettings(GroupSettingsQuery query, DataCallback2<GroupSettingsResult> callback2);

    void transferOwner(String conversationId, long transferOwnerId, DataCallback2<Void> callback2);

    void updateGroupTitle(String conversationId, String conversationTitle, DataCallback2<Void> callback2);

    void setGroupSwitch(String conversationId, boolean status, DataCallback2<Void> callback2);

    void generateInviteCode(String conversationId, String code, DataCallback2<String> callback2);

    void saveGroupSettings(GroupSettingsModel groupSettingsModel, DataCallback2<Void> callback2);

    /**
     * Takes the conversation ids packed into a single String and returns one OrgIdNameObject per
     * entry in a list.
     */
    void queryOrgNames(String conversationIds, DataCallback2<List<OrgIdNameObject>> callback2);

    void createGroupFromIds(List<Long> ids, DataCallback2<String> callback2);

    void quitGroup(long conversationId, DataCallback2<Void> callback2);

    void queryDefaultIcons(long userId, DataCallback2<DefaultGroupIconsModel> callback2);

    void archiveGroup(long conversationId, DataCallback2<Void> callback2);

    void getGroupLink(long conversationId, DataCallback2<String> callback2);

    void getMemberRole(long conversationId,long userId, DataCallback2<String> callback2);

    /**
     * Takes friendIds as one String rather than a list, and delivers a String result.
     */
    void updateMemberNick(long conversationId, String friendIds, DataCallback2<String> callback2);

    void queryTagOrgIds(List<Long> tagIds, DataCallback2<GroupTagOrgIdsObject> callback2);

    void setGroupDescription(String conversationId, String description, DataCallback2<Void> callback2);

    void removeAdmin(long conversationId, long transferOwnerId, DataCallback2<Void> callback2);

    void checkGroupExists(String conversationId, DataCallback2<Boolean> callback2);

    /** Whether the group may be upgraded to a service group. */
    void checkCanBeUpgraded(String conversationId, DataCallback2<Boolean> callback2);

    void dismissGroup(long conversationId, DataCallback2<Void> callback2);

    /**
     * Carries both the user ids and the ids to remove in a single call.
     */
    void moveMembers(String conversationId, List<Long> userIds, List<Long> removeUserIds, DataCallback2<Void> callback2);

    void addGroup(String conversationId, final AddGroupBizModel addBizModel, final DataCallback2<Void> callback2);

    void removeMember(long conversationId, long userId, DataCallback2<Void> callback2);

    void queryMemberIdsByList(String conversationId, List<Long> userIds, DataCallback2<List<Long>> callback2);

    /**
     * isSilent is a boxed Boolean, so the mute state is passed as an object rather than a
     * primitive.
     */
    void setMemberMute(long conversationId, long userId, Boolean isSilent, DataCallback2<Void> callback2);

    /**
     * nextPage is a boxed Long; members arrive as a list of GroupMembersViewObject.
     */
    void queryMembers(long conversationId, List<Long> userIds, Long nextPage, DataCallback2<List<GroupMembersViewObject>> callback2);

    /** Upgrades the group to an org group of orgId. */
    void upgradeToOrgGroup(String conversationId, long orgId, DataCallback2<Void> callback2);

    /** Upgrades the group to an internal service group of orgId. */
    void upgradeToInnerServiceGroup(String conversationId, long orgId, DataCallback2<Void> callback2);

    /** Forbids ("1") or allows ("0") members of the group to add each other as friends. */
    void setAddFriendForbidden(String conversationId, String status, DataCallback2<Void> callback2);

    /** Forbids ("1") or allows ("0") members of the group to chat privately with its owner and admins. */
    void setPrivateChatForbidden(String conversationId, String status, DataCallback2<Void> callback2);
}
