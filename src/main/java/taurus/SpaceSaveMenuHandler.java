/*
 * Saves a chat message's content to space through the space interface, after recording a tracking
 * event and passing the message to CombineMsgFilter.clickCombinable. A message that is neither
 * sent nor read by the user only gets the forbidden toast.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class SpaceSaveMenuHandler implements MenuActionHandler {
    @Override
    public void handle(final Context context, final Conversation conversation, Message message, long mode, ChatMenuParams params, MenuItem2 item) {
        if(message != null) {
            if ((message.status() == Message.MessageStatus.SENT) || message.iHaveRead()) {
                ReplyTracker.trackEvent(conversation, "MoreCspace");
                CombineMsgFilter.clickCombinable(message);
                SpaceInterface.getInterfaceImpl().saveMessage2Space(context, conversation, message, new DataCallback2() {
                    @Override
                    public void onDataReceived(Object o) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // An error shows a toast of the reason alone when the code is empty, and
                        // of both code and reason otherwise, while success shows nothing here.
                        if (TextUtils.isEmpty(code)) {
                            ActivityUtils.showToast(reason);
                        } else {
                            ActivityUtils.showToast(code, reason);
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }
                });
            }else {
                ActivityUtils.showToast(ResourceIds.altStringIds.chat_menu_space_save_forbidden);
            }
        }
    }
}
