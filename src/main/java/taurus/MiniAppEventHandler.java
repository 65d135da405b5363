/*
 * Visitor for mini-app chat events. For a check event it takes the url of the message's media
 * content and opens it in a web view page through the main module, starting from the event's
 * activity. A null event or null data, any other event kind, a non-Activity context, a non-media
 * message or an empty url ends the call with nothing opened.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.chat.event.MiniAppEvent;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class MiniAppEventHandler implements EventVisitor<MiniAppEvent> {

    @Override
    public void visit(MiniAppEvent miniAppEvent) {
        if (miniAppEvent == null || miniAppEvent.getData() == null) {
            return;
        }
        switch (miniAppEvent.getData()) {
            case CHECK_MINIAPP: {
                openMiniApp(miniAppEvent);
                break;
            }
        }
    }

    private void openMiniApp(MiniAppEvent miniAppEvent) {
        Message message = miniAppEvent.getMessage();
        // The Activity check guards the cast in the navigation call, which would otherwise throw
        // for an application or service context.
        if (!(miniAppEvent.getContext() instanceof Activity) || message == null
                || !(message.messageContent() instanceof MessageContent.MediaContent)) {
            return;
        }
        String url = ((MessageContent.MediaContent) message.messageContent()).url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle param = new Bundle();
        param.putString("url", url);
        MainModuleInterface.getInterfaceImpl().nav2WebViewPage((Activity) miniAppEvent.getContext(), param);
    }

}
