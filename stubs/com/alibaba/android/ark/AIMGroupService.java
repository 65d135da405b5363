/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Group operations on the engine's local state: members and their roles, owner, admins, title,
 * icon, silencing and member permissions. Listeners are answered at once on the caller's thread.
 */
public class AIMGroupService {
    static final String ROLE_OWNER = "owner";
    static final String ROLE_ADMIN = "admin";
    static final String ROLE_MEMBER = "member";

    final AIMStore store;

    AIMGroupService(AIMStore store) {
        this.store = store;
    }

    public void RemoveAllGroupChangeListener() {
        store.convChangeListeners.clear();
    }

    public void RemoveAllGroupMemberChangeListener() {
        // Member changes reach listeners only through the conversation change listeners.
        store.convChangeListeners.clear();
    }

    private AIMConversation group(String cid, Object listener) {
        AIMConversation conv = store.conversation(cid);
        if (conv == null || conv.type != AIMConvType.CONV_TYPE_GROUP) {
            AIMError error = AIMStore.notFound("group " + cid);
            if (listener instanceof AIMGroupUpdateListener) {
                ((AIMGroupUpdateListener) listener).OnFailure(error);
            } else if (listener instanceof AIMGroupAddMembersListener) {
                ((AIMGroupAddMembersListener) listener).OnFailure(error);
            } else if (listener instanceof AIMGroupListAllMemberListener) {
                ((AIMGroupListAllMemberListener) listener).OnFailure(error);
            } else if (listener instanceof AIMGroupGetMembersListener) {
                ((AIMGroupGetMembersListener) listener).OnFailure(error);
            } else if (listener instanceof AIMGroupGetSilencedInfoListener) {
                ((AIMGroupGetSilencedInfoListener) listener).OnFailure(error);
            } else if (listener instanceof AIMGroupMemberNickUpdateListener) {
                ((AIMGroupMemberNickUpdateListener) listener).OnFailure(error);
            }
            return null;
        }
        return conv;
    }

    private static void ok(AIMGroupUpdateListener listener) {
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    private static AIMUserId userOf(Object o) {
        if (o instanceof AIMGroupUserInfo) {
            return ((AIMGroupUserInfo) o).uid;
        }
        if (o instanceof AIMUserId) {
            return (AIMUserId) o;
        }
        return null;
    }

    /** Makes a group of the current user (its owner) and the members of the param. */
    public void CreateGroupConversation(AIMGroupCreateGroupConvParam param, AIMGroupCreateGroupConvListener listener) {
        AIMConversation conv = new AIMConversation();
        conv.cid = "g" + store.nextId();
        conv.type = AIMConvType.CONV_TYPE_GROUP;
        conv.createdAt = conv.modifyTime = System.currentTimeMillis();
        if (param != null) {
            conv.title = param.title;
            conv.icon = param.icon;
            conv.bizType = param.bizType;
            if (param.ext != null) {
                conv.extension.putAll(param.ext);
            }
            if (param.userExtension != null) {
                conv.userExtension.putAll(param.userExtension);
            }
        }
        conv.ownerUid = store.self;
        synchronized (store) {
            store.conversations.put(conv.cid, conv);
            store.putMember(conv.cid, store.self, ROLE_OWNER, null);
            if (param != null && param.members != null) {
                for (AIMGroupUserInfo info : param.members) {
                    if (info != null && info.uid != null && !info.uid.equals(store.self)) {
                        store.putMember(conv.cid, info.uid, ROLE_MEMBER, info.nickName);
                    }
                }
            }
        }
        store.convAdded(conv);
        if (listener != null) {
            listener.OnSuccess(conv);
        }
    }

    public void AddMembers(AIMGroupJoin join, AIMGroupAddMembersListener listener) {
        AIMConversation conv = group(join == null ? null : join.cid, listener);
        if (conv == null) {
            return;
        }
        ArrayList<AIMGroupMember> added = new ArrayList<>();
        synchronized (store) {
            if (join.users != null) {
                for (Object o : (List<?>) join.users) {
                    AIMUserId uid = userOf(o);
                    if (uid != null && !store.membersOf(conv.cid).containsKey(uid.uid)) {
                        store.putMember(conv.cid, uid, ROLE_MEMBER, o instanceof AIMGroupUserInfo ? ((AIMGroupUserInfo) o).nickName : null);
                        added.add(store.membersOf(conv.cid).get(uid.uid));
                    }
                }
            }
        }
        store.convChanged(conv, AIMStore.CONV_STATUS);
        if (listener != null) {
            listener.OnSuccess(added);
        }
    }

    public void RemoveMembers(AIMGroupKick kick, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(kick == null ? null : kick.cid, listener);
        if (conv == null) {
            return;
        }
        synchronized (store) {
            if (kick.users != null) {
                for (Object o : (List<?>) kick.users) {
                    AIMUserId uid = userOf(o);
                    if (uid != null) {
                        store.membersOf(conv.cid).remove(uid.uid);
                        conv.admins.remove(uid);
                    }
                }
            }
            store.syncMembers(conv.cid);
        }
        store.convChanged(conv, AIMStore.CONV_STATUS);
        ok(listener);
    }

    private ArrayList<AIMGroupMember> membersList(String cid) {
        synchronized (store) {
            return new ArrayList<>(store.membersOf(cid).values());
        }
    }

    public void ListAllMembers(String cid, AIMGroupListAllMemberListener listener) {
        if (group(cid, listener) == null || listener == null) {
            return;
        }
        ArrayList<AIMGroupMember> members = membersList(cid);
        listener.OnLocal(members);
        listener.OnRefresh(members);
    }

    public void GetMembers(String cid, ArrayList<AIMUserId> uids, AIMGroupGetMembersListener listener) {
        if (group(cid, listener) == null || listener == null) {
            return;
        }
        ArrayList<AIMGroupMember> result = new ArrayList<>();
        synchronized (store) {
            Map<String, AIMGroupMember> members = store.membersOf(cid);
            if (uids != null) {
                for (AIMUserId uid : uids) {
                    AIMGroupMember m = uid == null ? null : members.get(uid.uid);
                    if (m != null) {
                        result.add(m);
                    }
                }
            }
        }
        listener.OnLocal(result);
        listener.OnRefresh(result);
    }

    public void UpdateGroupMemberNick(AIMGroupMemberUpdateNick update, AIMGroupMemberNickUpdateListener listener) {
        if (update == null || group(update.cid, listener) == null) {
            return;
        }
        AIMGroupMember member;
        synchronized (store) {
            member = update.uid == null ? null : store.membersOf(update.cid).get(update.uid.uid);
            if (member != null) {
                member.groupNick = update.nick;
            }
        }
        if (listener == null) {
            return;
        }
        if (member != null) {
            listener.OnSuccess(member);
        } else {
            listener.OnFailure(AIMStore.notFound("member"));
        }
    }

    /** Ends the group: it stays in the list as dismissed, with no members. */
    public void Dismiss(String cid, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(cid, listener);
        if (conv == null) {
            return;
        }
        synchronized (store) {
            conv.status = AIMConvStatus.CONV_STATUS_DISMISSED;
            store.membersOf(cid).clear();
            store.syncMembers(cid);
        }
        store.convChanged(conv, AIMStore.CONV_STATUS);
        ok(listener);
    }

    /** The current user leaves; the group stays in the list as kicked (no longer a member). */
    public void Leave(AIMGroupLeave leave, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(leave == null ? null : leave.cid, listener);
        if (conv == null) {
            return;
        }
        synchronized (store) {
            if (store.self != null) {
                store.membersOf(conv.cid).remove(store.self.uid);
            }
            store.syncMembers(conv.cid);
            conv.status = AIMConvStatus.CONV_STATUS_KICKED;
        }
        store.convChanged(conv, AIMStore.CONV_STATUS);
        ok(listener);
    }

    public void SetOwner(AIMGroupSetOwner setOwner, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(setOwner == null ? null : setOwner.cid, listener);
        if (conv == null) {
            return;
        }
        synchronized (store) {
            if (conv.ownerUid != null) {
                AIMGroupMember old = store.membersOf(conv.cid).get(conv.ownerUid.uid);
                if (old != null) {
                    old.role = ROLE_MEMBER;
                }
            }
            conv.ownerUid = setOwner.owner == null ? null : setOwner.owner.uid;
            store.putMember(conv.cid, conv.ownerUid, ROLE_OWNER, null);
        }
        store.convChanged(conv, AIMStore.CONV_STATUS);
        ok(listener);
    }

    private void updateAdmins(AIMGroupUpdateAdmins update, boolean add, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(update == null ? null : update.cid, listener);
        if (conv == null) {
            return;
        }
        synchronized (store) {
            for (AIMGroupUserInfo info : update.members) {
                AIMUserId uid = info == null ? null : info.uid;
                if (add) {
                    if (!conv.admins.contains(uid)) {
                        conv.admins.add(uid);
                    }
                } else {
                    conv.admins.remove(uid);
                }
                AIMGroupMember member = uid == null ? null : store.membersOf(conv.cid).get(uid.uid);
                if (member != null && !ROLE_OWNER.equals(member.role)) {
                    member.role = add ? ROLE_ADMIN : ROLE_MEMBER;
                }
            }
        }
        store.convChanged(conv, AIMStore.CONV_STATUS);
        ok(listener);
    }

    public void AddAdmins(AIMGroupUpdateAdmins update, AIMGroupUpdateListener listener) {
        updateAdmins(update, true, listener);
    }

    public void RemoveAdmins(AIMGroupUpdateAdmins update, AIMGroupUpdateListener listener) {
        updateAdmins(update, false, listener);
    }

    public void UpdateIcon(AIMGroupUpdateIcon update, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(update == null ? null : update.cid, listener);
        if (conv == null) {
            return;
        }
        conv.icon = update.icon;
        store.convChanged(conv, AIMStore.CONV_EXTENSION);
        ok(listener);
    }

    public void UpdateDefaultTitle(AIMGroupUpdateTitle update, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(update == null ? null : update.cid, listener);
        if (conv == null) {
            return;
        }
        conv.title = update.title;
        store.convChanged(conv, AIMStore.CONV_EXTENSION);
        ok(listener);
    }

    public void SilenceAll(AIMGroupUpdateSilenceAll update, AIMGroupUpdateListener listener) {
        setSilenceAll(update, true, listener);
    }

    public void CancelSilenceAll(AIMGroupUpdateSilenceAll update, AIMGroupUpdateListener listener) {
        setSilenceAll(update, false, listener);
    }

    private void setSilenceAll(AIMGroupUpdateSilenceAll update, boolean on, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(update == null ? null : update.cid, listener);
        if (conv == null) {
            return;
        }
        conv.silenceAll = on;
        store.convChanged(conv, AIMStore.CONV_STATUS);
        ok(listener);
    }

    private final Map<String, AIMGroupSilencedInfo> silenced = new HashMap<>();

    private AIMGroupSilencedInfo silencedOf(String cid) {
        synchronized (silenced) {
            AIMGroupSilencedInfo info = silenced.get(cid);
            if (info == null) {
                info = new AIMGroupSilencedInfo();
                silenced.put(cid, info);
            }
            return info;
        }
    }

    /** The current user's own silenced state follows the lists. */
    private void refreshSelfSilence(AIMConversation conv) {
        AIMGroupSilencedInfo info = silencedOf(conv.cid);
        if (store.self != null && info.blacklist.containsKey(store.self)) {
            conv.silencedStatus = AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_IN_BLACKLIST;
            conv.silencedEndtime = info.blacklist.get(store.self);
        } else if (store.self != null && info.whitelist.contains(store.self)) {
            conv.silencedStatus = AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_IN_WHITELIST;
            conv.silencedEndtime = 0;
        } else {
            conv.silencedStatus = AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_NORMAL;
            conv.silencedEndtime = 0;
        }
    }

    public void GetSilencedInfo(String cid, AIMGroupGetSilencedInfoListener listener) {
        if (group(cid, listener) == null || listener == null) {
            return;
        }
        listener.OnSuccess(silencedOf(cid));
    }

    public void AddSilencedBlacklist(AIMGroupUpdateSilencedBlackList update, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(update == null ? null : update.cid, listener);
        if (conv == null) {
            return;
        }
        long end = System.currentTimeMillis() + Math.max(0, update.duration);
        for (AIMGroupUserInfo info : update.members) {
            AIMUserId uid = info == null ? null : info.uid;
            silencedOf(conv.cid).blacklist.put(uid, end);
        }
        refreshSelfSilence(conv);
        ok(listener);
    }

    public void RemoveSilencedBlacklist(AIMGroupUpdateSilencedBlackList update, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(update == null ? null : update.cid, listener);
        if (conv == null) {
            return;
        }
        for (AIMGroupUserInfo info : update.members) {
            AIMUserId uid = info == null ? null : info.uid;
            silencedOf(conv.cid).blacklist.remove(uid);
        }
        refreshSelfSilence(conv);
        ok(listener);
    }

    public void AddSilencedWhitelist(AIMGroupUpdateSilencedWhiteList update, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(update == null ? null : update.cid, listener);
        if (conv == null) {
            return;
        }
        for (AIMGroupUserInfo info : update.members) {
            AIMUserId uid = info == null ? null : info.uid;
            if (!silencedOf(conv.cid).whitelist.contains(uid)) {
                silencedOf(conv.cid).whitelist.add(uid);
            }
        }
        refreshSelfSilence(conv);
        ok(listener);
    }

    public void RemoveSilencedWhitelist(AIMGroupUpdateSilencedWhiteList update, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(update == null ? null : update.cid, listener);
        if (conv == null) {
            return;
        }
        for (AIMGroupUserInfo info : update.members) {
            AIMUserId uid = info == null ? null : info.uid;
            silencedOf(conv.cid).whitelist.remove(uid);
        }
        refreshSelfSilence(conv);
        ok(listener);
    }

    /** Sets one permission of the group's members, replacing its earlier status. */
    public void SetMemberPermission(AIMGroupSetMemberPermission update, AIMGroupUpdateListener listener) {
        AIMConversation conv = group(update == null ? null : update.cid, listener);
        if (conv == null || update.memberPermission == null) {
            return;
        }
        synchronized (store) {
            for (int i = conv.memberPermissions.size() - 1; i >= 0; i--) {
                AIMGroupPermission p = conv.memberPermissions.get(i);
                if (p.permissionGroup != null && p.permissionGroup.equals(update.memberPermission.permissionGroup)) {
                    conv.memberPermissions.remove(i);
                }
            }
            conv.memberPermissions.add(update.memberPermission);
        }
        store.convChanged(conv, AIMStore.CONV_STATUS);
        ok(listener);
    }
}
