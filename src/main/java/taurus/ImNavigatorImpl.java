/*
 * Opens IM conversation screens. Each open or get method first rejects an empty user list or
 * session id with a "-1" error. It then obtains a Conversation, either created for a user list
 * through ImConfigService.createConversation2 or loaded by id through loadConversation. On success
 * it calls navigateToConversation before calling back. Navigation also resets the unread count and
 * cancels the conversation's notification. Group pages open through IMInterface and the router.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.taurus.im.base.model.group.GroupInfo;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImNavigatorImpl implements ImNavigator {
    /**
     * The callback gets true once navigateToConversation returns, even if that only showed a
     * toast; errors from conversation creation are passed through unchanged.
     */
    @Override
    public void openConversationWithUsers(final Activity context, final List<String> userIdList,final  SignCallback<Boolean> callback) {
        if (CollectionUtils4.isEmpty(userIdList)) {
            if (callback != null) {
                callback.onError(new ApiError("-1", "userIdList is empty!"));
            }
            return;
        }
        // The service is looked up from TaurusSdk on every call.
        final ImConfigService configService = TaurusSdk.getService(ImConfigService.class);
        configService.createConversation2(context, userIdList, new SignCallback<Conversation>() {

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                    return;
                }
            }

            @Override
            public void onSuccess(Conversation conversation) {
                // Navigation runs before the callback, so the screen has already been requested
                // when the caller hears success.
                navigateToConversation(context, conversation);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Loads the conversation by id and opens it; on a load failure a toast has already been shown
     * before callback.onError runs.
     */
    @Override
    public void openConversation(final Activity context, String sessionId, final SignCallback<Boolean> callback) {
        if (TextUtils.isEmpty(sessionId)) {
            if (callback != null) {
                callback.onError(new ApiError("-1", "sessionId is emtpy!"));
            }
            return;
        }
        loadConversation(context, sessionId, new SignCallback<Conversation>() {

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                    return;
                }
            }

            @Override
            public void onSuccess(Conversation conversation) {
                navigateToConversation(context, conversation);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Same flow as openConversationWithUsers but returns the Conversation; it also opens the
     * conversation screen before returning it.
     */
    @Override
    public void getConversationWithUsers(final Activity context, final List<String> userIdList, final SignCallback<Conversation> callback) {
        if (CollectionUtils4.isEmpty(userIdList)) {
            if (callback != null) {
                callback.onError(new ApiError("-1", "userIdList is empty!"));
            }
            return;
        }
        final ImConfigService configService = TaurusSdk.getService(ImConfigService.class);
        configService.createConversation2(context, userIdList, new SignCallback<Conversation>() {

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                    return;
                }
            }

            @Override
            public void onSuccess(Conversation conversation) {
                navigateToConversation(context, conversation);
                if (callback != null) {
                    callback.onSuccess(conversation);
                }
            }
        });
    }

    /**
     * Id-based counterpart of getConversationWithUsers: loads, opens, then returns the
     * Conversation.
     */
    @Override
    public void getConversation5(final Activity context, String sessionId, final SignCallback<Conversation> callback) {
        if (TextUtils.isEmpty(sessionId)) {
            if (callback != null) {
                callback.onError(new ApiError("-1", "sessionId is emtpy!"));
            }
            return;
        }
        loadConversation(context, sessionId, new SignCallback<Conversation>() {

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                    return;
                }
            }

            @Override
            public void onSuccess(Conversation conversation) {
                navigateToConversation(context, conversation);
                if (callback != null) {
                    callback.onSuccess(conversation);
                }
            }
        });
    }


    /**
     * 根据会话id获取会话对象
     */
    private void loadConversation(final Activity context, final String conversationId, final SignCallback<Conversation> callback) {
        // Fetches by id through the engine's ConversationService; the id goes last, after the
        // callback.
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        service.getConversation(new Callback<Conversation>() {

            @Override
            public void onSuccess(Conversation data) {
                onConversationLoaded(data);
            }

            @Override
            public void onProgress(Conversation data, int progress) {
                onConversationProgress(data, progress);
            }

            // On failure: report a status trace, toast the reason, or the default
            // create-conversation error string when the reason is empty, then pass code and reason
            // on as an ApiError.
            @Override
            public void onException(String code, String reason) {
                Map<String, String> argsMap = new HashMap<>(1);
                // conv_type comes from the requested id, not from a conversation, because none was
                // loaded.
                argsMap.put("conv_type", (ConversationUtils2.isSingleChat(conversationId) ? "single" : "group"));
                TraceFacade.reportStatusWithArgs("IM", "get_conversation", code, reason, argsMap);
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtil.showToast(context, reason);
                } else {
                    ToastUtil.showToast(context, context.getString(StringResources2.ConversationStrings.create_conversation_error));
                }

                if (callback != null) {
                    callback.onError(new ApiError(code, reason));
                }
            }


            // On success a debug trace with the same conv_type is recorded before the callback
            // gets the conversation; progress updates are ignored.
            public void onConversationLoaded(Conversation conv) {
                Map<String, String> argsMap = new HashMap<>(1);
                argsMap.put("conv_type", (ConversationUtils2.isSingleChat(conversationId) ? "single" : "group"));
                TraceFacade.trackDebugEvent("IM", "get_conversation", argsMap);
                if (callback != null) {
                    callback.onSuccess(conv);
                }
            }

            public void onConversationProgress(Conversation conv, int progress) {

            }
        }, conversationId);
    }


    /**
     * 打开一个会话界面
     */
    private void navigateToConversation(Context context, Conversation conversation) {
        // A null context skips everything, including the unread reset, yet the callers still
        // report success afterwards.
        if (context == null) {
            return;
        }
        if (conversation != null) {
            // The navigator comes from the Doraemon artifact registry under "NAVIGATOR"; the
            // rewriter adds the conversation id and the Conversation itself as intent extras.
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(context).to("https://qr.dingtalk.com/page/conversation", new IntentRewriter() {

                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("conversation_id", conversation.conversationId());
                    intent.putExtra("conversation", conversation);
                    return intent;
                }
            });
            // The unread count is reset only when it is positive, after the screen has been
            // requested; the notification for that conversation id is cancelled next.
            if (conversation.unreadMessageCount() > 0) {
                conversation.resetUnreadCount();
            }
            // 清除通知
            ImNotificationManager.getInstance().cancelNotificationForCid(conversation.conversationId());
        } else {
            // A null conversation shows the default create-conversation error toast instead of
            // navigating.
            ToastUtil.showToast(context, context.getString(StringResources2.ConversationStrings.create_conversation_error));
        }
    }


    /**
     * Delegates to the IM interface implementation to open the user's group list page.
     */
    @Override
    public void openMineGroups(Activity activity) {
        IMInterface.getInterfaceImpl().navToMineGroupConversationPage(activity);
    }

    @Override
    public void joinGroup(GroupInfo group, SignCallback<Void> callback) {
        // Routes to the group join page with the group fields as strings; counts and flags are
        // converted by concatenation, so a count of 12 becomes "12", and the QR code token is
        // always null.
        Router.getInstance().build("/group/join_group_apply.html")
                .withString("groupId", group.groupId)
                .withString("groupAvatar", group.avatar)
                .withString("groupName", group.name)
                .withString("groupQrCodeToken", null)
                .withString("groupPersonCount", group.groupMembersCount + "")
                .withString("needVerify", group.needVerify + "")
                .withString("is_member", group.isMember + "").navigation();
    }
}
