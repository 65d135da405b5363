package com.alibaba.android.dingtalkim.imtools;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.utils.IMDialogUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;

import taurus.ActivityUtils;
import taurus.DataCallback3;
import taurus.MemberCacheManager;
import taurus.MemberItem2;
import taurus.MemberStore;

import taurus.R;
import taurus.ResourceUtils;

/**
 * Conversation helpers of the group settings: the system message that goes with a change of the
 * group (a member quitting, the owner handing the group on).
 */
public class ConversationTools {

    /** What a system message is built for. */
    public enum BuildPurpose {
        quit,
        transmitConversation,
        changeGroupAvatar,
        removeGroupAvatar
    }

    private static final ConversationTools INSTANCE = new ConversationTools();

    private ConversationTools() {
    }

    public static ConversationTools getInstance() {
        return INSTANCE;
    }

    /**
     * The icon of a conversation with these users: their avatar media ids, at most four, joined
     * by ","; with withSelf the current user's avatar leads. Users without an avatar are left out.
     */
    public String buildConversationIcon(List<UserProfileObject> users, boolean withSelf) {
        List<String> mediaIds = new ArrayList<>();
        if (withSelf) {
            UserProfileObject self = ContactInterface.getInterfaceImpl().getUserProfileFromCache(
                    UserEngineInterface.getInterfaceImpl().getCurrentUid());
            if (self != null && !TextUtils.isEmpty(self.avatarMediaId)) {
                mediaIds.add(self.avatarMediaId);
            }
        }
        if (users != null) {
            for (UserProfileObject user : users) {
                if (mediaIds.size() >= 4) {
                    break;
                }
                if (user != null && !TextUtils.isEmpty(user.avatarMediaId)) {
                    mediaIds.add(user.avatarMediaId);
                }
            }
        }
        return TextUtils.join(",", mediaIds);
    }

    /**
     * Builds, off the calling thread, the system message of purpose in conversation cid: a text
     * message telling what happened, whose extension map gets the conversation, the group owner, the
     * user who acted and the purpose (plus any extras given). The message goes to callback, or
     * onException when no message can be built.
     */
    public void buildSystemMessageAsync(final String cid, final long ownerId, final long operatorUid,
                                        final Map<String, String> extras, final BuildPurpose purpose,
                                        final Callback<Message> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
                if (builder == null || TextUtils.isEmpty(cid) || purpose == null) {
                    if (callback != null) {
                        callback.onException("-1", "can't build system message for " + cid);
                    }
                    return;
                }
                String text = ResourceUtils.getString(textOf(purpose));
                Map<String, String> extension = new HashMap<>();
                if (extras != null) {
                    extension.putAll(extras);
                }
                extension.put("cid", cid);
                extension.put("ownerId", String.valueOf(ownerId));
                extension.put("operatorUid", String.valueOf(operatorUid));
                extension.put("purpose", purpose.name());
                Message message = builder.buildTextMessage(text);
                if (message == null) {
                    if (callback != null) {
                        callback.onException("-1", "can't build system message for " + cid);
                    }
                    return;
                }
                Map<String, String> messageExtension = message.extension();
                if (messageExtension != null) {
                    messageExtension.putAll(extension);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    private static int textOf(BuildPurpose purpose) {
        switch (purpose) {
            case quit:
                return R.string.conversation_quit;
            case changeGroupAvatar:
                return R.string.conversation_change_group_avatar;
            case removeGroupAvatar:
                return R.string.conversation_remove_group_avatar;
            default:
                return R.string.conversation_transmit;
        }
    }

    /**
     * Adds the users to group cid with the tips as the reason; type is the way they join. callback
     * gets the uids that were added.
     */
    public void addMembers(String cid, long orgId, long operatorUid, int type, List<UserProfileObject> profiles,
                           String tips, Callback<List<Long>> callback) {
        List<Long> uids = new ArrayList<>();
        if (profiles != null) {
            for (UserProfileObject profile : profiles) {
                if (profile != null && profile.uid != operatorUid) {
                    uids.add(profile.uid);
                }
            }
        }
        IMEngine.getIMService(ConversationService.class).addMembersV2(callback, cid, type, tips,
                new ArrayList<Message>(), uids.toArray(new Long[0]));
    }

    /**
     * Keeps the added uids among the conversation's locally kept members and, when notify, tells
     * the member cache's listeners. A conversation whose members are not kept (no member list has
     * loaded them yet) keeps none: the added ones alone would read as its whole member list.
     */
    public void addMembersToCache(Conversation conversation, List<Long> uids, boolean notify) {
        if (conversation == null || uids == null || uids.isEmpty()) {
            return;
        }
        final String cid = conversation.conversationId();
        if (MemberStore.getInstance().countMembers(cid) == 0) {
            return;
        }
        List<MemberItem2> members = new ArrayList<>(uids.size());
        for (Long uid : uids) {
            if (uid != null) {
                MemberItem2 member = new MemberItem2(uid, null);
                member.setCid(cid);
                members.add(member);
            }
        }
        MemberStore.getInstance().insertMembers(cid, members, null);
        if (notify) {
            MemberCacheManager.Companion.getInstance().notifyMembersChanged(cid);
        }
    }

    /**
     * Drops the removed uids from the shown members and, when useCache, from the conversation's
     * locally kept members, then tells the member cache's listeners.
     */
    public void removeMembersFromCache(Conversation conversation, List<UserProfileObject> shownMembers,
                                       final List<Long> removed, boolean useCache) {
        if (conversation == null || removed == null || removed.isEmpty()) {
            return;
        }
        if (shownMembers != null) {
            Iterator<UserProfileObject> it = shownMembers.iterator();
            while (it.hasNext()) {
                UserProfileObject profile = it.next();
                if (profile != null && removed.contains(profile.uid)) {
                    it.remove();
                }
            }
        }
        if (!useCache) {
            return;
        }
        final String cid = conversation.conversationId();
        MemberStore.getInstance().queryMembers(cid, new DataCallback3<List<MemberItem2>>() {
            @Override
            public void onSuccess(List<MemberItem2> kept) {
                List<MemberItem2> left = new ArrayList<>();
                for (MemberItem2 member : kept) {
                    if (!removed.contains(member.getUid())) {
                        left.add(member);
                    }
                }
                MemberStore.getInstance().replaceMembers(cid, left, true, null);
                MemberCacheManager.Companion.getInstance().notifyMembersChanged(cid);
            }

            @Override
            public void onException(String code, String reason) {
            }
        });
    }

    /** Tells the user why adding members failed. */
    public void handleAddMemberError(Activity activity, String code, String reason, IMDialogUtils.ADD_MEMBER_DIALOG_TYPE dialogType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ActivityUtils.showError(code, reason);
    }
}
