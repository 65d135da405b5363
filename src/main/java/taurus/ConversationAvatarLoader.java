/*
 * Fills each one-to-one conversation with its peer's avatar. The peer's uid is taken from the
 * conversation id, and the profiles for all such uids are fetched in one call to the contact
 * service. Each returned profile is written back into the matching conversation as a one-item
 * mediaIdList. The callback only ever receives null, on success and on failure alike, so it
 * signals completion only; the results live in the conversation objects the caller passed in.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationAvatarLoader {
    public static void fetchConversationAvatars(List<DingtalkConversation> conversations, final DataCallback2<Void> callback) {
        // A null callback ends the method before any work, so no profiles are fetched at all.
        if (callback == null) {
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            callback.onDataReceived(null);
            return;
        }
        // The list and the map are filled together; a uid seen twice is added to the list twice,
        // while the map keeps only the later conversation for it.
        List<Long> userIds = new ArrayList<>(conversations.size());
        final Map<Long, DingtalkConversation> conversationMap = new HashMap<>(conversations.size());
        for (DingtalkConversation conv : conversations) {
            if (conv != null && conv.mConversation != null) {
                long uid = ConversationUtils2.parseUid(conv.mConversation.conversationId());
                // Conversations whose id does not yield a positive uid are skipped.
                if (uid > 0) {
                    userIds.add(Long.valueOf(uid));
                    conversationMap.put(Long.valueOf(uid), conv);
                }
            }
        }
        // If no conversation gave a usable uid, the contact service is never called.
        if (userIds.isEmpty()) {
            callback.onDataReceived(null);
            return;
        }
        DataCallback2<List<UserProfileObject>> listener = new DataCallback2<List<UserProfileObject>>() {
            public void onProgress(List<UserProfileObject> object, int progress) {
            }

            public void onDataReceived(List<UserProfileObject> userProfiles) {
                if (userProfiles != null && !userProfiles.isEmpty()) {
                    for (UserProfileObject userProfile : userProfiles) {
                        if (userProfile != null) {
                            // Profiles are matched back by uid; a profile whose uid was not
                            // requested finds no conversation and is ignored.
                            DingtalkConversation conversation = conversationMap.get(userProfile.uid);
                            if (conversation != null && conversation.mConversation != null) {
                                ArrayList<UserIconObject> icons = new ArrayList<>();
                                UserIconObject icon = new UserIconObject();
                                icon.mediaId = userProfile.avatarMediaId;
                                icon.nick = ContactInterface.getInterfaceImpl().getAlias(userProfile);
                                icons.add(icon);
                                // Replaces any earlier mediaIdList rather than adding to it.
                                conversation.mediaIdList = icons;
                            }
                        }
                    }
                    callback.onDataReceived(null);
                    return;
                }
                callback.onDataReceived(null);
            }

            // On error nothing is changed, and the callback still fires to signal completion.
            public void onException(String errCode, String errMsg) {
                TraceUtil.recordTrace("im", null,
                        StringUtils3.concat(new String[]{"fetchSingleChatUserProfiles failed, code=", errCode, ", reason=", errMsg}));
                callback.onDataReceived(null);
            }
        };
        // The listener holds conversationMap, so results are applied to the same conversation
        // objects whenever the service answers.
        ContactInterface.getInterfaceImpl().getUserProfileList(userIds, listener, true);
    }
}
