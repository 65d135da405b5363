/*
 * Declares the group calls of the "DD" app as a taurus RpcService. Each method takes the target
 * group plus arguments for that operation and reports its outcome asynchronously through a typed
 * ServiceCallback. The group is identified inconsistently: some methods take a String
 * conversationId, others a long conversationId or a long groupId. A caller must therefore pass the
 * form each signature demands. Settings calls use the taurus GroupSettingsQuery,
 * GroupSettingsResult and GroupSettingsModel types.
 */
package com.alibaba.android.dingtalkim.rpc.idl;

import com.alibaba.android.dingtalk.userbase.model.GroupMembersViewObject;
import com.alibaba.android.dingtalkim.models.GroupOrgIdsObject;
import com.alibaba.android.dingtalkim.models.GroupTagOrgIdsObject;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.android.dingtalkim.models.idl.AddGroupBizModel;
import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.GroupSettingsModel;
import taurus.GroupSettingsQuery;
import taurus.GroupSettingsResult;
import taurus.RpcService;
import taurus.ServiceCallback;

/**
 * The group operations of the IM server, one call for each call of GroupApi.
 */
@AppName("DD")
public interface GroupIService extends RpcService {
    /**
     * Takes a long groupId, not a conversation id, and replies with a String.
     */
    void updateGroupName(long groupId, String name, ServiceCallback<String> callback);

    /**
     * The only method with an int argument and no group identifier.
     */
    void updateGroupType(int orgId, ServiceCallback<Void> callback);

    /**
     * The org id is a String here, unlike the int of updateGroupType.
     */
    void queryOrgIds(String orgId, ServiceCallback<GroupOrgIdsObject> callback);

    /**
     * The group id is a String and the size a boxed Long, unlike the primitive ids elsewhere; the
     * reply is a list of user ids.
     */
    void queryMemberIds(String groupId, Long groupSize, ServiceCallback<List<Long>> callback);

    /**
     * approval is a long rather than a boolean; the reply is the created code as a String.
     */
    void createGroupCode(long groupId, long approval, boolean redirect, ServiceCallback<String> callback);

    void getGroupName(long conversationId, ServiceCallback<String> callback);

    void fetchGroupIcon(String conversationId, ServiceCallback<String> callback);

    void leaveGroupById(String conversationId, ServiceCallback<Void> callback);

    /**
     * The operating user is a boxed Long, and all invited users go in one list.
     */
    void inviteMembers(String conversationId, Long operationUserid, List<Long> userIds, ServiceCallback<Void> callback);

    void addMemberById(String conversationId, long tagsId, ServiceCallback<Void> callback);

    /**
     * Has the same shape as transferOwner (String conversation id, long user id); the two differ
     * only by the method called.
     */
    void setAdmin(String conversationId, long transferOwnerId, ServiceCallback<Void> callback);

    /**
     * The query and result are taurus types shared with saveGroupSettings.
     */
    void queryGroupSettings(GroupSettingsQuery query, ServiceCallback<GroupSettingsResult> callback);

    void transferOwner(String conversationId, long transferOwnerId, ServiceCallback<Void> callback);

    void updateGroupTitle(String conversationId, String conversationTitle, ServiceCallback<Void> callback);

    void setGroupSwitch(String conversationId, boolean status, ServiceCallback<Void> callback);

    void generateInviteCode(String conversationId, String code, ServiceCallback<String> callback);

    void saveGroupSettings(GroupSettingsModel groupSettingsModel, ServiceCallback<Void> callback);

    /**
     * Every conversation id goes into a single String, not a list.
     */
    void queryOrgNames(String conversationIds, ServiceCallback<List<OrgIdNameObject>> callback);

    /**
     * A new group from the ids list; the reply is a String.
     */
    void createGroupFromIds(List<Long> ids, ServiceCallback<String> callback);

    void quitGroup(long conversationId, ServiceCallback<Void> callback);

    void queryDefaultIcons(long userId, ServiceCallback<DefaultGroupIconsModel> callback);

    void archiveGroup(long conversationId, ServiceCallback<Void> callback);

    void getGroupLink(long conversationId, ServiceCallback<String> callback);

    void getMemberRole(long conversationId, long userId, ServiceCallback<String> callback);

    /**
     * friendIds is one String and the reply is a String.
     */
    void updateMemberNick(long conversationId, String friendIds, ServiceCallback<String> callback);

    void queryTagOrgIds(List<Long> tagIds, ServiceCallback<GroupTagOrgIdsObject> callback);

    void setGroupDescription(String conversationId, String description, ServiceCallback<Void> callback);

    /**
     * Takes a long conversation id, while setAdmin takes a String one.
     */
    void removeAdmin(long conversationId, long transferOwnerId, ServiceCallback<Void> callback);

    void checkGroupExists(String conversationId, ServiceCallback<Boolean> callback);

    void checkCanBeUpgraded(String conversationId, ServiceCallback<Boolean> callback);

    void dismissGroup(long conversationId, ServiceCallback<Void> callback);

    /**
     * Takes two lists, userIds and removeUserIds, in one call.
     */
    void moveMembers(String conversationId, List<Long> userIds, List<Long> removeUserIds, ServiceCallback<Void> callback);

    void addGroup(String conversationId, AddGroupBizModel addBizModel, ServiceCallback<Void> callback);

    void removeMember(long conversationId, long userId, ServiceCallback<Void> callback);

    void queryMemberIdsByList(String conversationId, List<Long> userIds, ServiceCallback<List<Long>> callback);

    /**
     * isSilent is a boxed Boolean.
     */
    void setMemberMute(long conversationId, long userId, Boolean isSilent, ServiceCallback<Void> callback);

    /**
     * Replies with a page of members; nextPage is a boxed Long passed with each request.
     */
    void queryMembers(long conversationId, List<Long> userIds, Long nextPage, ServiceCallback<List<GroupMembersViewObject>> callback);

    /** Upgrades the group to an org group of orgId. */
    void upgradeToOrgGroup(String conversationId, long orgId, ServiceCallback<Void> callback);

    /** Upgrades the group to an internal service group of orgId. */
    void upgradeToInnerServiceGroup(String conversationId, long orgId, ServiceCallback<Void> callback);

    /** Forbids ("1") or allows ("0") members of the group to add each other as friends. */
    void setAddFriendForbidden(String conversationId, String status, ServiceCallback<Void> callback);

    /** Forbids ("1") or allows ("0") members of the group to chat privately with its owner and admins. */
    void setPrivateChatForbidden(String conversationId, String status, ServiceCallback<Void> callback);
}
