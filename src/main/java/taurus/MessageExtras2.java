/*
 * Builds a small JSON string holding the message id under "mid" and the conversation id under
 * "cid". It returns null when the message is null, the title is empty or the conversation is null.
 * The title is only checked; it is not written into the JSON.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageExtras2 {
    public static String buildExtraJson(String title, Message message) {
        if (message == null || TextUtils.isEmpty(title) || message.conversation() == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("mid", message.messageId());
            if (message.conversation() != null) {
                object.put("cid", message.conversation().conversationId());
            }
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            TraceUtil.recordTrace("im", null, StringUtils3.join("put extra error ", e.toString()));
        }
        return null;
    }
}
