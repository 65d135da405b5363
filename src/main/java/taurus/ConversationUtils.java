package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks of the conversation list's click handling that read a conversation's extensions.
 */
public final class ConversationUtils {

    private ConversationUtils() {
    }

    /**
     * Whether the user is still a member of the organisation of an org assistant conversation
     * (tag 7): false once the conversation is marked "org_kickoff".
     */
    public static boolean isOrgMember(Conversation conversation) {
        return conversation == null || !"1".equals(conversation.extension("org_kickoff"));
    }

    /** The reason shown to a user removed from the conversation: its "kick_msg" extension, else the default. */
    public static String getKickoffMessage(Conversation conversation, String defaultMessage) {
        String message = conversation == null ? null : conversation.extension("kick_msg");
        return TextUtils.isEmpty(message) ? defaultMessage : message;
    }

    /** The user's own space (file space) conversation: one with a space id. */
    public static boolean isMySpace(Conversation conversation) {
        return conversation != null && ConversationUtils2.getSpaceId(conversation) > 0;
    }

    /** The page an assistant conversation (tag 6) opens: the latest message's "url", else the conversation's. */
    public static String getAssistantUrl(Conversation conversation, Message latestMessage) {
        String url = latestMessage == null ? null : latestMessage.extension("url");
        if (TextUtils.isEmpty(url) && conversation != null) {
            url = conversation.extension("url");
        }
        return url;
    }

    /**
     * Loads the senders of the messages (each once, in message order) from their user profiles:
     * name, avatar, user type and profile version. The result is complete, as it was built from
     * exactly these messages; a sender without a profile is left out.
     */
    public static void getSenderInfoOfMsgList(List<Message> messages, final Callback<SenderInfoResult> callback) {
        Set<Long> senderIds = new LinkedHashSet<>();
        if (messages != null) {
            for (Message message : messages) {
                if (message != null) {
                    senderIds.add(message.senderId());
                }
            }
        }
        final List<Long> uids = new ArrayList<>(senderIds);
        if (uids.isEmpty()) {
            SenderInfoResult empty = new SenderInfoResult();
            empty.senderInfos = new ArrayList<>();
            empty.complete = true;
            CallbackUtils.onSuccess(callback, empty);
            return;
        }
        ContactInterface.getInterfaceImpl().getUserProfileList(uids, new DataCallback2<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> profiles) {
                List<SenderInfo> senderInfos = new ArrayList<>();
                for (Long uid : uids) {
                    UserProfileObject profile = findProfile(profiles, uid);
                    if (profile == null) {
                        continue;
                    }
                    SenderInfo info = new SenderInfo();
                    info.senderId = uid;
                    info.name = profile.nick;
                    info.avatarMediaId = profile.avatarMediaId;
                    info.userType = profile.userType;
                    info.tag = profile.ver;
                    senderInfos.add(info);
                }
                SenderInfoResult result = new SenderInfoResult();
                result.senderInfos = senderInfos;
                result.complete = true;
                CallbackUtils.onSuccess(callback, result);
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }

            @Override
            public void onProgress(List<UserProfileObject> data, int progress) {
            }
        });
    }

    private static UserProfileObject findProfile(List<UserProfileObject> profiles, long uid) {
        if (profiles != null) {
            for (UserProfileObject profile : profiles) {
                if (profile != null && profile.uid == uid) {
                    return profile;
                }
            }
        }
        return null;
    }
}
