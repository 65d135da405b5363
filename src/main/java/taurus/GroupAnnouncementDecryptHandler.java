/*
 * Decrypts the "content" entry of a group announcement custom message and stores the whole
 * extension as JSON under the local extra "group_announcement_content". The presence of that extra
 * marks the message as done. Returns 2 after decryption and 3 when decryption gives an empty
 * result. Returns 1 when the message is already done, when there is no content, when the provider
 * declines, or when an exception is caught.
 */
package taurus;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

import java.util.Map;

public class GroupAnnouncementDecryptHandler implements MessageDecryptHandler {
    @Override
    public int decrypt(Message msg, CryptoProvider provider, EncryptParams sdkParams) {
        if (msg.localExtras() != null && msg.localExtras().get("group_announcement_content") != null) {
            return 1;
        }
        try {
            CustomContentImpl customMsgContent = (CustomContentImpl) msg.messageContent();
            Map<String, String> metaMap = customMsgContent.extension();
            String content = metaMap.get("content");
            if (content != null) {
                // Content that fails Base64 decoding throws IllegalArgumentException, which the
                // catch below logs before 1 is returned.
                if (!provider.canDecrypt(sdkParams, Base64.decode(content, Base64.NO_WRAP))) {
                    return 1;
                }
                String ciphertext = content;
                String plaintext = provider.decryptText(sdkParams, ciphertext);
                if (TextUtils.isEmpty(plaintext)) {
                    TaurusLogger.error("_IM_GD_", "AnnouncementMessageDecryptHandler","decryptGroupAnnouncementMessage failed!");
                    return 3;
                }
                // The extension is written back only after a non-empty plaintext is confirmed, so
                // a failed decrypt leaves the ciphertext in place.
                metaMap.put("content", plaintext);
                customMsgContent.setExtension(metaMap);

                Map<String, String> extra = msg.localExtras();
                if (extra != null) {
                    extra.put("isDecrypt", "1");
                    // The JSON is built after "content" is replaced, so it holds the plaintext
                    // announcement together with the other extension entries.
                    extra.put("group_announcement_content", JSON.toJSONString(metaMap));
                }
                return 2;
            }
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "AnnouncementMessageDecryptHandler", "decryptGroupAnnouncementMessage:", e);
        }
        return 1;
    }
}
