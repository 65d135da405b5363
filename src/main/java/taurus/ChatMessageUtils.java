/*
 * Helpers for chat message display and actions. The four self and current-user helpers swap a
 * nickname for a localized "me" format, or a description for a fixed "me" description, when the
 * sender is the logged-in user. The owner-flag check decides whether a message in the user's own
 * conversation was flagged for an org the user does not belong to. The rest like a message, open a
 * link card, detect a function account conversation and clear a conversation. The methods share no
 * state and read the current user id or profile at call time.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class ChatMessageUtils {
    /**
     * Matches the sender by id string through ConversationUtils2.isSelf; an empty or null nickname
     * is returned unchanged, so the format string is never filled with nothing.
     */
    public static String formatNicknameIfSelf(String senderId, String nickname) {
        if (!TextUtils.isEmpty(nickname) && ConversationUtils2.isSelf(senderId)) {
            return Doraemon.getContext().getString(ResourceIds.AltStringIds.dt_me_chat_format, nickname);
        }
        return nickname;
    }

    /**
     * Unlike the nickname variant there is no emptiness check: any description, even null, is
     * replaced when the sender is self.
     */
    public static String getDescriptionIfSelf(String senderId, String description) {
        if (ConversationUtils2.isSelf(senderId)) {
            return Doraemon.getContext().getString(ResourceIds.AltStringIds.dt_me_chat_desc);
        }
        return description;
    }

    /**
     * Same rule as formatNicknameIfSelf, but compares a numeric id with the app delegate's uid
     * instead of a sender id string.
     */
    public static String formatNicknameIfCurrentUser(long userId, String nickname) {
        if (!TextUtils.isEmpty(nickname)
                && userId == AppContext2.getInstance().getAppDelegate().getUid()) {
            return Doraemon.getContext().getString(ResourceIds.AltStringIds.dt_me_chat_format, nickname);
        }
        return nickname;
    }

    public static String getDescriptionIfCurrentUser(long userId, String description) {
        if (userId == AppContext2.getInstance().getAppDelegate().getUid()) {
            return Doraemon.getContext().getString(ResourceIds.AltStringIds.dt_me_chat_desc);
        }
        return description;
    }

    /**
     * Returns true only when every gate passes: the message sits in the self conversation, the
     * gray switch is on, the message is not encrypted, its extension has an owner_flag, and that
     * org id matches none of the user's org employee entries. Example: owner_flag 42 with employee
     * org ids 7 and 42 gives false; with only 7 it gives true. A missing profile or org list also
     * yields true.
     */
    public static boolean isExternalOrgOwnerMessage(Message msg) {
        if (msg == null || msg.conversation() == null) {
            return false;
        }

        // only the conversation with oneself ("uid:uid") is checked
        long meUserId = AppContext2.getInstance().getAppDelegate().getUid();
        if (!TextUtils.equals(msg.conversation().conversationId(), meUserId + ":" + meUserId)) {
            return false;
        }

        if (!ImGrayConfig.isMeChatOwnerFlagEnabled()) {
            return false;
        }

        if (Message.MessageType.ENCRYPT == msg.messageType()) {
            return false;
        }

        if (msg.extension() == null || !msg.extension().containsKey("owner_flag")) {
            return false;
        }

        // The flag value is treated as an org id and compared with each employee entry's orgId
        // below.
        long ownerOrgId = NumberUtils.parseLong(msg.extension().get("owner_flag"));

        UserProfileExtensionObject upeo = UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (upeo != null) {
            List<OrgEmployeeExtensionObject> oeeos = upeo.orgEmployees;
            if (oeeos != null) {
                for (OrgEmployeeExtensionObject oeeo : oeeos) {
                    // Null entries in the org list are skipped rather than ending the scan.
                    if (oeeo == null) {
                        continue;
                    }

                    if (oeeo.orgId == ownerOrgId) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Likes the message: adds the "like" emotion reply unless the user already gave it. The
     * callback, when given, is told whether the like was added.
     */
    public static void praise(android.app.Activity activity, Message message, DataCallback2<Boolean> callback) {
        // Already-liked messages are left alone, so this never removes a like even though the
        // calls below toggle.
        if (activity == null || message == null || TopicEmotionUtils.isLiked(message)) {
            return;
        }
        // With a callback, toggleLike reports the outcome; without one, the emotion string is
        // toggled directly and nothing is reported.
        if (callback != null) {
            TopicEmotionUtils.toggleLike(message, callback);
        } else {
            TopicEmotionUtils.toggleEmotion(message, "\u8d5e");
        }
    }

    /** Opens the link of a link card message (type 102) in the app. */
    public static void openLinkCard(Message message, android.app.Activity activity) {
        // Only LinkedContent messages carry a url; any other content type, or a missing activity,
        // does nothing.
        if (activity == null || message == null
                || !(message.messageContent() instanceof com.alibaba.wukong.im.MessageContent.LinkedContent)) {
            return;
        }
        String url = ((com.alibaba.wukong.im.MessageContent.LinkedContent) message.messageContent()).url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ((com.alibaba.doraemon.navigator.Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(url);
    }

    /** A function (notice or org) account's conversation: it carries the account type extension. */
    public static boolean isFunctionAccount(Conversation conversation) {
        // Any non-empty value of the account type extension counts; the value itself is not
        // checked.
        return conversation != null
                && !TextUtils.isEmpty(conversation.extension(FuncAccountKeys.funcAccountTypeKey));
    }

    /** Clears the conversation's messages; a failure is only logged. */
    public static void clearConversation(final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        // Success and progress need no handling; the warning carries the code and reason the clear
        // call reports.
        conversation.clear(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onException(String code, String reason) {
                LogUtils.warn("ChatMessageUtils", new String[]{"clear conversation failed: ", code, " ", reason});
            }

            @Override
            public void onProgress(Void result, int progress) {
            }
        });
    }
}
