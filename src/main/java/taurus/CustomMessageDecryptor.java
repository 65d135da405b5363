/*
 * Prepares locally stored custom messages for display without calling any cryptography. For
 * merge-forward (6005) messages, it writes a summary, the title and the JSON content into local
 * extras. For Ding (6007) messages, it writes the text parsed from bizContent. Both paths skip a
 * message whose local extra "isDecrypt" is already "1" and set that flag themselves, so each
 * message is processed once. Both log parse errors and return false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

import java.util.Map;

class CustomMessageDecryptor {
    /**
     * Returns true only when one of the two branches filled the local extras. A null message, null
     * content or any other type returns false.
     */
    public static boolean decryptLocalMessage(Message msg) {
        if (msg == null || msg.messageContent() == null) {
            return false;
        }

        // The trace point is recorded for every non-null message, including types that are then
        // skipped.
        FullLinkTracer.INSTANCE.commitRecvPoint(msg, "1000");

        MessageContent messageContent = msg.messageContent();
        // handle different kind of messages
        if (messageContent.type() == 6005) {
            return decryptMergeForwardMessage(msg);
        } else if (messageContent.type() == 6007) {
            return decryptDingMessage(msg);
        } else {
            return false;
        }
    }

    private static boolean decryptMergeForwardMessage(Message msg) {

        try {
            // already decrypted
            if (TextUtils.equals(msg.localExtras().get("isDecrypt"), "1")) {
                return false;
            }

            CustomContentImpl customMsgContent = (CustomContentImpl) msg.messageContent();
            // set content
            Map<String, String> metaMap = customMsgContent.extension();
            String title = metaMap.get("title");
            // A null or unparsable "content" value ends in an exception at parseArray or size,
            // which the catch below turns into false.
            JSONArray jsonArray = JSON.parseArray(metaMap.get("content"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0, len = jsonArray.size(); i < len; i++) {
                JSONObject messageJson = jsonArray.getJSONObject(i);
                String text;
                // Entries of type 1 carry their text in "text". Other types show a placeholder
                // from DingMessageUtils in the summary.
                if (messageJson.getIntValue("msgContentType") == 1) {
                    text = messageJson.getString("text");
                    messageJson.put("text", text);
                } else {
                    text = DingMessageUtils.getMessageTipText(messageJson.getIntValue("msgContentType"));
                }
                // The summary takes at most the first four entries, one "senderName: text" line
                // each, with newlines only between lines. Five entries give four lines and no
                // trailing newline; two entries give one newline.
                if (i < 4) {
                    sb.append(messageJson.getString("senderName")).append(": ").append(text);
                    if(i < 3 && i < len - 1){
                        sb.append("\n");
                    }
                }
            }
            metaMap.put("content", jsonArray.toJSONString());
            customMsgContent.setExtension(metaMap);

            Map<String, String> extra = msg.localExtras();
            // The flag is set only after parsing and summary building succeeded, so a failed
            // message is attempted again on the next call.
            extra.put("isDecrypt", "1");
            extra.put("summary", sb.toString());
            extra.put("content", jsonArray.toJSONString());
            extra.put("title", title);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "CustomMessageDbPlugin", "handleMergeForwardMessage:", e);
            return false;
        }
        return true;
    }

    /**
     * Returns true once bizContent was parsed into local extras. Returns false when the message is
     * already flagged, when the content or its extension is null, or when parsing throws.
     */
    private static boolean decryptDingMessage(Message msg) {
        if (TextUtils.equals(msg.localExtras().get("isDecrypt"), "1")) {
            return false;
        }

        CustomContentImpl customMsgContent = (CustomContentImpl) msg.messageContent();
        if (customMsgContent != null && customMsgContent.extension() != null) {
            String bizContent = customMsgContent.extension().get("bizContent");
            try {
                applyBizContent(bizContent, msg);
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "CustomMessageDbPlugin", "handleDingMessage:", e);
                return false;
            }
            return true;
        }
        return false;
    }

    private static void applyBizContent(String bizContent, Message msg) {

        Map<String, String> localExtras = msg.localExtras();

        // bizContent is parsed as plaintext JSON. If parsing yields null, reading text throws
        // before the flag is written, and decryptDingMessage catches that.
        AttachmentDing attachmentDing = JSON.parseObject(bizContent, AttachmentDing.class);
        localExtras.put("text", attachmentDing.text);
        localExtras.put("isDecrypt", "1");
        localExtras.put("biz_content", bizContent);
    }
}
