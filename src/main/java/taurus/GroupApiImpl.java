/*
 * Implements GroupApi by passing each call's arguments unchanged to the matching method of
 * GroupIService. The service is looked up through ServiceFactory on every call. The caller's
 * DataCallback2 is wrapped in a new ForwardingCallback of the same result type. No method here
 * checks or converts its arguments or keeps state, and results reach the caller only through the
 * callback. Conversation ids go out as String or long, exactly as each method declares them.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.GroupMembersViewObject;
import com.alibaba.android.dingtalkim.models.GroupOrgIdsObject;
import com.alibaba.android.dingtalkim.models.GroupTagOrgIdsObject;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.android.dingtalkim.models.idl.AddGroupBizModel;
import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;
import com.alibaba.android.dingtalkim.rpc.idl.GroupIService;
import com.laiwang.idl.client.ServiceFactory;

import java.util.List;

/**
 * Sends each group operation to the IM server's group service and hands its answer to the
 * caller's callback.
 */
public class GroupApiImpl implements GroupApi {

    /**
     * Looked up anew for each request rather than held in a field, so this class has no fields and
     * no setup order to respect.
     */
    private static GroupIService service() {
        return ServiceFactory.get(GroupIService.class);
    }

    @Override
    public void updateGroupName(long groupId, String name, DataCallback2<String> callback2) {
        // The trailing braces make an anonymous subclass of ForwardingCallback on every call, so
        // the type argument is recorded in that subclass's generic superclass at runtime instead
        // of being erased; every method below follows this same pattern.
        service().updateGroupName(groupId, name, new ForwardingCallback<String>(callback2) {});
    }

    @Override
    public void updateGroupType(int orgId, DataCallback2<Void> callback2) {
        // Takes the org id as an int, whereas queryOrgIds takes it as a String; both are forwarded
        // exactly as given.
        service().updateGroupType(orgId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void queryOrgIds(String orgId, DataCallback2<GroupOrgIdsObject> callback2) {
        service().queryOrgIds(orgId, new ForwardingCallback<GroupOrgIdsObject>(callback2) {});
    }

    @Override
    public void queryMemberIds(String groupId, Long groupSize, DataCallback2<List<Long>> callback2) {
        // groupSize is a boxed Long, so a null reaches the service unchanged; nothing here
        // substitutes a default.
        service().queryMemberIds(groupId, groupSize, new ForwardingCallback<List<Long>>(callback2) {});
    }

    @Override
    public void createGroupCode(long groupId, long approval, boolean redirect, DataCallback2<String> callback2) {
        // approval and redirect go to the service unchanged, and the callback receives a String.
        service().createGroupCode(groupId, approval, redirect, new ForwardingCallback<String>(callback2) {});
    }

    @Override
    public void getGroupName(long conversationId, DataCallback2<String> callback2) {
        // Takes the conversation id as a long, while fetchGroupIcon takes it as a String; callers
        // must use the form each method declares.
        service().getGroupName(conversationId, new ForwardingCallback<String>(callback2) {});
    }

    @Override
    public void fetchGroupIcon(String conversationId, DataCallback2<String> callback2) {
        service().fetchGroupIcon(conversationId, new ForwardingCallback<String>(callback2) {});
    }

    @Override
    public void leaveGroupById(String conversationId, DataCallback2<Void> callback2) {
        // leaveGroupById takes a String id and quitGroup a long id; they call separate service
        // methods and share no logic here.
        service().leaveGroupById(conversationId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void inviteMembers(String conversationId, Long operationUserid, List<Long> userIds, DataCallback2<Void> callback2) {
        // The userIds list is passed on as the same reference; this method does not copy it.
        service().inviteMembers(conversationId, operationUserid, userIds, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void addMemberById(String conversationId, long tagsId, DataCallback2<Void> callback2) {
        service().addMemberById(conversationId, tagsId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void setAdmin(String conversationId, long transferOwnerId, DataCallback2<Void> callback2) {
        // The target user id travels in the parameter named transferOwnerId, the same name that
        // transferOwner and removeAdmin use.
        service().setAdmin(conversationId, transferOwnerId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void queryGroupSettings(GroupSettingsQuery query, DataCallback2<GroupSettingsResult> callback2) {
        // The query object is passed whole, not unpacked, and the answer arrives typed as
        // GroupSettingsResult.
        service().queryGroupSettings(query, new ForwardingCallback<GroupSettingsResult>(callback2) {});
    }

    @Override
    public void transferOwner(String conversationId, long transferOwnerId, DataCallback2<Void> callback2) {
        service().transferOwner(conversationId, transferOwnerId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void updateGroupTitle(String conversationId, String conversationTitle, DataCallback2<Void> callback2) {
        service().updateGroupTitle(conversationId, conversationTitle, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void setGroupSwitch(String conversationId, boolean status, DataCallback2<Void> callback2) {
        // status is a boolean here, whereas setAddFriendForbidden and setPrivateChatForbidden take
        // their status as a String.
        service().setGroupSwitch(conversationId, status, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void generateInviteCode(String conversationId, String code, DataCallback2<String> callback2) {
        service().generateInviteCode(conversationId, code, new ForwardingCallback<String>(callback2) {});
    }

    @Override
    public void saveGroupSettings(GroupSettingsModel groupSettingsModel, DataCallback2<Void> callback2) {
        service().saveGroupSettings(groupSettingsModel, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void queryOrgNames(String conversationIds, DataCallback2<List<OrgIdNameObject>> callback2) {
        // conversationIds arrives as a single String and is forwarded without being split.
        service().queryOrgNames(conversationIds, new ForwardingCallback<List<OrgIdNameObject>>(callback2) {});
    }

    @Override
    public void createGroupFromIds(List<Long> ids, DataCallback2<String> callback2) {
        service().createGroupFromIds(ids, new ForwardingCallback<String>(callback2) {});
    }

    @Override
    public void quitGroup(long conversationId, DataCallback2<Void> callback2) {
        // quitGroup, archiveGroup and dismissGroup all take a long conversation id and report only
        // completion through a Void callback.
        service().quitGroup(conversationId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void queryDefaultIcons(long userId, DataCallback2<DefaultGroupIconsModel> callback2) {
        service().queryDefaultIcons(userId, new ForwardingCallback<DefaultGroupIconsModel>(callback2) {});
    }

    @Override
    public void archiveGroup(long conversationId, DataCallback2<Void> callback2) {
        service().archiveGroup(conversationId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void getGroupLink(long conversationId, DataCallback2<String> callback2) {
        service().getGroupLink(conversationId, new ForwardingCallback<String>(callback2) {});
    }

    @Override
    public void getMemberRole(long conversationId, long userId, DataCallback2<String> callback2) {
        // The role arrives as a String, whereas GroupAdminAdapter takes the role as an int, so a
        // caller joining the two must convert.
        service().getMemberRole(conversationId, userId, new ForwardingCallback<String>(callback2) {});
    }

    @Override
    public void updateMemberNick(long conversationId, String friendIds, DataCallback2<String> callback2) {
        // The second argument, named friendIds, is forwarded as one String.
        service().updateMemberNick(conversationId, friendIds, new ForwardingCallback<String>(callback2) {});
    }

    @Override
    public void queryTagOrgIds(List<Long> tagIds, DataCallback2<GroupTagOrgIdsObject> callback2) {
        service().queryTagOrgIds(tagIds, new ForwardingCallback<GroupTagOrgIdsObject>(callback2) {});
    }

    @Override
    public void setGroupDescription(String conversationId, String description, DataCallback2<Void> callback2) {
        service().setGroupDescription(conversationId, description, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void removeAdmin(long conversationId, long transferOwnerId, DataCallback2<Void> callback2) {
        // Takes the conversation id as a long, while setAdmin takes it as a String, though both
        // name the target user transferOwnerId.
        service().removeAdmin(conversationId, transferOwnerId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void checkGroupExists(String conversationId, DataCallback2<Boolean> callback2) {
        service().checkGroupExists(conversationId, new ForwardingCallback<Boolean>(callback2) {});
    }

    @Override
    public void checkCanBeUpgraded(String conversationId, DataCallback2<Boolean> callback2) {
        service().checkCanBeUpgraded(conversationId, new ForwardingCallback<Boolean>(callback2) {});
    }

    @Override
    public void dismissGroup(long conversationId, DataCallback2<Void> callback2) {
        service().dismissGroup(conversationId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void moveMembers(String conversationId, List<Long> userIds, List<Long> removeUserIds, DataCallback2<Void> callback2) {
        // The two lists are forwarded side by side; nothing here checks that they do not overlap.
        service().moveMembers(conversationId, userIds, removeUserIds, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void addGroup(String conversationId, AddGroupBizModel addBizModel, DataCallback2<Void> callback2) {
        // The AddGroupBizModel is handed over whole, without any field read or checked here.
        service().addGroup(conversationId, addBizModel, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void removeMember(long conversationId, long userId, DataCallback2<Void> callback2) {
        service().removeMember(conversationId, userId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void queryMemberIdsByList(String conversationId, List<Long> userIds, DataCallback2<List<Long>> callback2) {
        service().queryMemberIdsByList(conversationId, userIds, new ForwardingCallback<List<Long>>(callback2) {});
    }

    @Override
    public void setMemberMute(long conversationId, long userId, Boolean isSilent, DataCallback2<Void> callback2) {
        // isSilent is a boxed Boolean, so a null goes to the service as null rather than as false.
        service().setMemberMute(conversationId, userId, isSilent, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void queryMembers(long conversationId, List<Long> userIds, Long nextPage, DataCallback2<List<GroupMembersViewObject>> callback2) {
        // nextPage is a boxed Long and is forwarded even when null.
        service().queryMembers(conversationId, userIds, nextPage, new ForwardingCallback<List<GroupMembersViewObject>>(callback2) {});
    }

    @Override
    public void upgradeToOrgGroup(String conversationId, long orgId, DataCallback2<Void> callback2) {
        // The two upgrade calls take the same arguments and differ only in the service method they
        // call.
        service().upgradeToOrgGroup(conversationId, orgId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void upgradeToInnerServiceGroup(String conversationId, long orgId, DataCallback2<Void> callback2) {
        service().upgradeToInnerServiceGroup(conversationId, orgId, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void setAddFriendForbidden(String conversationId, String status, DataCallback2<Void> callback2) {
        // status is a String here and is forwarded without being parsed.
        service().setAddFriendForbidden(conversationId, status, new ForwardingCallback<Void>(callback2) {});
    }

    @Override
    public void setPrivateChatForbidden(String conversationId, String status, DataCallback2<Void> callback2) {
        service().setPrivateChatForbidden(conversationId, status, new ForwardingCallback<Void>(callback2) {});
    }
}
