/*
 * Decrypts a merge-forward custom message. Its title and each text entry in the JSON "content"
 * array are decrypted through MessageDecryptHelper, and the array is written back into the
 * extension. A summary of up to four "senderName: text" lines, the title and the content are then
 * copied into local extras along with "isDecrypt". A probe on the local extra "content" decides
 * whether decryption already happened. Returns 1 when it has, 3 on failure and 2 after decryption.
 */
package taurus;

import android.util.Base64;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

import java.util.Map;

public class MergeForwardMessageDecryptHandler implements MessageDecryptHandler {
    @Override
    public int decrypt(Message msg, CryptoProvider provider, EncryptParams sdkParams) {
        // The probe reads local extras, not the extension. After a successful run they hold
        // plaintext JSON starting with '[', which is not valid Base64, so decode throws
        // IllegalArgumentException and 1 is returned.
        if (msg.localExtras() != null) {
            String content = msg.localExtras().get("content");
            if (content != null) {
                try {
                    if (!provider.canDecrypt(sdkParams, Base64.decode(content, Base64.NO_WRAP))) {
                        return 1;
                    }
                } catch (IllegalArgumentException e) {
                    TaurusLogger.error("_IM_GD_", "MergeForwardMessageDecryptHandler", "decryptMergeForwardMessage: has already decrypt!");
                    return 1;
                } catch (Exception e) {
                    // Any other probe error is only logged, and decryption proceeds.
                    TaurusLogger.errorWithThrowable("_IM_GD_", "MergeForwardMessageDecryptHandler", "decryptMergeForwardMessage, isValidHeader: ", e);
                }
            }
        }
        try {


            CustomContentImpl customMsgContent = (CustomContentImpl) msg.messageContent();
            Map<String, String> metaMap = customMsgContent.extension();
            String titleText = metaMap.get("title");
            String contentText = metaMap.get("content");
            String title = MessageDecryptHelper.decryptMergeForwardMessage(provider, sdkParams, titleText);
            metaMap.put("title", title);

            JSONArray jsonArray = JSON.parseArray(contentText);
            StringBuilder sb = new StringBuilder();
            for (int i = 0, len = jsonArray.size(); i < len; i++) {
                String text;
                JSONObject messageJson = jsonArray.getJSONObject(i);

                // text store in "text" field
                if (messageJson.getIntValue("msgContentType") == 1) {
                    text = MessageDecryptHelper.decryptMergeForwardMessage(provider, sdkParams, messageJson.getString("text"));
                    messageJson.put("text", text);
                } else {
                    text = DingMessageUtils.getMessageTipText(messageJson.getIntValue("msgContentType"));
                }
                // The summary follows the same rule as in CustomMessageDecryptor: for example,
                // three entries give three lines joined by two newlines.
                if (i < 4) {
                    sb.append(messageJson.getString("senderName")).append(": ").append(text);
                    if (i < 3 && i < len - 1) {
                        sb.append("\n");
                    }
                }
            }

            // The extension and the local extras receive the same serialized array with decrypted
            // texts, so the next probe sees plaintext.
            metaMap.put("content", jsonArray.toJSONString());
            customMsgContent.setExtension(metaMap);

            Map<String, String> extra = msg.localExtras();
            if (extra != null) {
                extra.put("isDecrypt", "1");
                extra.put("summary", sb.toString());
                extra.put("content", jsonArray.toJSONString());
                extra.put("title", title);
            }
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "MergeForwardMessageDecryptHandler", "decryptMergeForwardMessage:", e);
            // A null or malformed content array ends here. The title may already have been
            // replaced in the extension.
            return 3;
        }
        return 2;
    }
}
