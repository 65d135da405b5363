/*
 * When the anti-harassment feature is on, fetches a conversation's first-entry messages from the
 * server once and stores them locally. A "getStrangerSaftyMsgs" flag in the conversation's local
 * extras records that the fetch was made.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;

/**
 * 陌生人保护工具类
 *
 */
public class StrangerSafetyUtils {
    //从云端拉取消息，保存到本地
    public static void checkStrangerSafetyMsgs(final Activity activity, final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        //已拉取过的会话不再重复拉取
        Map<String, String> localExtras = conversation.localExtras();
        // Only the exact value "1" counts as already fetched.
        if (localExtras != null && TextUtils.equals("1", localExtras.get("getStrangerSaftyMsgs"))) {
            return;
        }
        //判断是否开启IM反骚扰
        boolean isAgainstHarassment = FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_against_harassment");
        if (!isAgainstHarassment) {
            return;
        }
        // The flag is set before the request, so a failed or empty fetch is not retried for this
        // conversation.
        conversation.updateLocalExtras("getStrangerSaftyMsgs", "1");
        ConversationRequest request = new ConversationRequest();
        request.conversation = conversation;
        request.type = 1;

        DataCallback2<List<Message>> callback = new DataCallback2<List<Message>>() {
            private void sendMessagesToLocal(List<Message> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                for (Message message : data) {
                    // Each fetched message is written into this conversation's local store.
                    message.sendToLocal(conversation, null);
                }
            }

            @Override
            public void onProgress(List<Message> data, int progress) {

            }

            @Override
            public void onDataReceived(List<Message> data) {
                sendMessagesToLocal(data);
            }

            @Override
            public void onException(String code, String reason) {
                // Failures are only traced; nothing is written locally.
                TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{
                        "getMsgsForStrangerChat failed, code=", code, ", reason=", reason}));
            }
        };
        // A live activity gets the callback wrapped by UserTracker's event butler and tied to that
        // activity; otherwise the plain callback is used.
        DataCallback2<List<Message>> dataCallback = ActivityUtils.isAlive(activity) ? UserTracker.getEventButler().newCallback(callback, DataCallback2.class, activity) : callback;

        ServiceHub.getInstance().getAccountService().getFirstEnterMessages(request, dataCallback);
    }

}
