/*
 * Sends a document path as a custom message through the given MessageSender when both the path and
 * the conversation are present; otherwise it only logs.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;

public class LongTextDocSender {
    public static void sendLongTextWithDoc(MessageSender messageSender, String docPath, Conversation conversation) {
        if (TextUtils.isEmpty(docPath) || conversation == null) {
            Logger3.log("SendLongTextWithDocUtil", "file path or conversation is null.");
            return;
        }
        HashMap extras = new HashMap();
        extras.put("file_path", docPath);
        extras.put("send_custom_message_type", "send_custom_message_type_doc");
        // The path and the custom type travel only in the extras map, and the conversation is
        // never passed on.
        messageSender.send(2950, 0L, "0", "0", extras);
    }
}
