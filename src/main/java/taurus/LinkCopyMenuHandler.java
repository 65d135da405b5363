/*
 * Copies the URL of a linked-content message to the clipboard and shows a success toast.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class LinkCopyMenuHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message selectedMessage,
                       long seed, ChatMenuParams chatMenuParams , MenuItem2 item) {
        if(context == null || conversation == null || selectedMessage == null){
            return;
        }

        MessageContent content = selectedMessage.messageContent();
        // Both type 102 and a LinkedContent instance are required before the cast. Other messages,
        // an empty URL or any null argument copy nothing.
        if(content != null && content.type() == 102
                && content instanceof MessageContent.LinkedContent) {
            String copyText = ((MessageContent.LinkedContent) content).url();
            if(TextUtils.isEmpty(copyText)){
                return;
            }
            ClipboardUtils.copyText(context, copyText, AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.chat_copy_is_success));
        }
    }
}
