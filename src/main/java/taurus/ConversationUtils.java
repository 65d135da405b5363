package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
     * The senders of the messages, one entry per sender in the order of their first message (the
     * entry's message), named from their user profiles. The result is complete: it was built from
     * exactly these messages.
     */
    public static void fetchSenderInfo(List<Message> messages, final Callback<SenderInfoResult> callback) {
        final Map<Long, Message> firstMessages = new LinkedHashMap<>();
        if (messages != null) {
            for (Message message : messages) {
                if (message != null && !firstMessages.containsKey(message.senderId())) {
                    firstMessages.put(message.senderId(), message);
                }
            }
        }
        ContactInterface.getInterfaceImpl().getUserProfileList(new ArrayList<>(firstMessages.keySet()), new DataCallback2<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> profiles) {
                Map<Long, UserProfileObject> profileById = new HashMap<>();
                if (profiles != null) {
                    for (UserProfileObject profile : profiles) {
                        if (profile != null) {
                            profileById.put(profile.uid, profile);
                        }
                    }
                }
                List<SenderInfo> senderInfos = new ArrayList<>();
                for (Map.Entry<Long, Message> entry : firstMessages.entrySet()) {
                    SenderInfo senderInfo = new SenderInfo();
                    senderInfo.senderId = entry.getKey();
                    senderInfo.message = entry.getValue();
                    UserProfileObject profile = profileById.get(entry.getKey());
                    if (profile != null) {
                        senderInfo.name = TextUtils.isEmpty(profile.alias) ? profile.nick : profile.alias;
                        senderInfo.avatarMediaId = profile.avatarMediaId;
                        senderInfo.userType = profile.userType;
                        senderInfo.tag = profile.ver;
                    }
                    senderInfos.add(senderInfo);
                }
                SenderInfoResult result = new SenderInfoResult();
                result.senderInfos = senderInfos;
                result.complete = true;
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(List<UserProfileObject> data, int progress) {
            }
        });
    }
}
