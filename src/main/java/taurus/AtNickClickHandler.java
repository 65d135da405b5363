/*
 * Handles a tap on a user mention, acting only for a positive uid and an Activity context. A uid
 * of 10 is handled apart from all others. On a message the current user sent, with the
 * conversation's gray switch on, it logs the click and opens the message's status view with the
 * default time. Other uids open a robot profile, or a plain user profile when no conversation id
 * is given. Otherwise the conversation is fetched asynchronously and the member profile is opened
 * inside it from the callback.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

public class AtNickClickHandler
 {
    public static void handleAtNick(Context context, Message message, long uid, String conversationId) {
        if (uid > 0L) {
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                if (uid == 10L) {
                    // Taps on uid 10 in other people's messages, or with a null message, do
                    // nothing.
                    if (message != null && message.senderId() == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                        if (!ImGrayConfig.isGroupRole2EnabledForConversation(message.conversation())) {
                            return;
                        }

                        UserTracker.getInstance().uploadClickPropsWithSpmD("atAllUnread", ReplyTracker.buildConversationProps(message.conversation()));
                        MessageStatusBinder.openMessageWithDefaultTime(activity, message, false);
                    }
                } else {
                    // The profile comes only from the cache, so it may be null here. The callback
                    // below captures it, and it decides later which profile opener runs.
                    UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(uid);
                    if (ConversationFilter.isRobot(profile)) {
                        // profile.uid is read only on this branch, after isRobot accepted the
                        // cached profile.
                        ContactInterface.getInterfaceImpl().nav2IMRobotProfile(activity, profile.uid, null);
                    } else if (TextUtils.isEmpty(conversationId)) {
                        ContactInterface.getInterfaceImpl().navToUserProfile(activity, uid, null);
                    } else {
                        // Progress is ignored and success hands off to openChatOrProfile. A
                        // failure only logs the code and reason, so nothing opens when the fetch
                        // fails.
                        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                            @Override
                            public void onProgress(Conversation conversation, int progress) {
                                this.onConversationProgress(conversation, progress);
                            }

                            public void onConversationProgress(Conversation conversation, int progress) {
                            }

                            @Override
                            public void onSuccess(Conversation conversation) {
                                this.handleConversation(conversation);
                            }

                            public void handleConversation(Conversation conversation) {
                                AtNickClickHandler.openChatOrProfile(conversation, uid, profile, activity);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                Logger3.error((String)null, new String[]{"AtNickClickListener getConversation exception code = ", code, ", reason = ", reason});
                            }
                        }, conversationId, true);
                    }
                }
            }
        }
    }

    /**
     * Builds the extras and opens uid's member profile within the fetched conversation.
     */
    private static void openChatOrProfile(Conversation conversation, long uid, UserProfileObject profile, Activity activity) {
        Bundle bundle = new Bundle();
        // The org id is added only when both conditions hold; otherwise the bundle stays empty.
        if (ConversationUtils2.isOrgConversation(conversation) && ImGrayConfig.isProfileOnlySpecificOrg()) {
            bundle.putLong("org_id", ConversationUtils2.getOrgId(conversation));
        }

        // A cache miss at click time sends the uid instead of a profile object.
        if (profile == null) {
            AnnouncementEditor.openMemberProfileByUid(activity, conversation, uid, bundle);
        } else {
            AnnouncementEditor.openMemberProfile(activity, conversation, profile, bundle);
        }

    }
}
