/*
 * Handles red packet chat events by navigating: sending a red packet opens the send page for the
 * message's conversation, and a group bill opens the bill URL in a web view.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalkim.base.chat.event.RedPacketsEvent;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class RedPacketsEventHandler implements EventVisitor<RedPacketsEvent> {

    @Override
    public void visit(RedPacketsEvent event) {
        // Navigation needs an Activity, so events from any other context, or without data, are
        // dropped.
        if (event == null || event.getData() == null || !(event.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) event.getContext();
        Message message = event.getMessage();
        // The conversation comes from the event's message; when either is missing, both navigating
        // cases do nothing.
        Conversation conversation = message != null ? message.conversation() : null;
        // Opening a red packet and clearing remind info have no target yet and are ignored.
        switch (event.getData()) {
            case SEND_REDPACKET: {
                if (conversation != null) {
                    RedPacketInterface.getInterfaceImpl().nav2SendRedPacketsActivity(activity, conversation);
                }
                break;
            }
            case SEND_GROUP_BILL: {
                if (conversation == null) {
                    break;
                }
                // An empty or null bill URL opens nothing; otherwise the web page receives it
                // under the "url" key.
                String url = RedPacketInterface.getInterfaceImpl().getGroupBillUrl(conversation.conversationId());
                if (!TextUtils.isEmpty(url)) {
                    Bundle param = new Bundle();
                    param.putString("url", url);
                    MainModuleInterface.getInterfaceImpl().nav2WebViewPage(activity, param);
                }
                break;
            }
        }
    }

}
