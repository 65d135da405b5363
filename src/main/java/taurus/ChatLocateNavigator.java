/*
 * Opens the conversation page for one conversation and asks it to jump to one message. It looks up
 * the navigator artifact, routes to a fixed page URL, and rewrites the launch intent so that it
 * carries the conversation id and the anchor message id.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

public class ChatLocateNavigator {
    /**
     * 跳转到会话页，并去锚点，定位到
     * anchorId 某条消息
     */
    public static void openChatAndLocateMsg(Context context, final String conversationId, final String anchorId) {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/page/conversation", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("conversation_id", conversationId);
                try {
                    // anchorId must parse as a long. If it is null or not numeric, the error is
                    // logged and the page still opens with only the conversation id set.
                    intent.putExtra("anchor_id", Long.valueOf(anchorId));
                } catch (Exception e) {
                    TaurusLogger.errorWithThrowable("_IM_GD_", "NavigatorUtil", "openChatAndLocateMsg:", e);
                }
                // NEW_TASK lets a context that is not an Activity start the page. SINGLE_TOP
                // reuses a matching instance already on top instead of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return intent;
            }
        });
    }
}
