/*
 * Decrypts the bizContent of a Ding custom message with the provider. It then stores the parsed
 * text, the plaintext JSON and "isDecrypt" = "1" in local extras. Returns 1 when that flag is
 * already set, 2 after a successful decrypt, and 3 for null or non-custom content and for any
 * exception.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

import java.util.Map;

public class DingMessageDecryptHandler implements MessageDecryptHandler {
    @Override
    public int decrypt(Message msg, CryptoProvider provider, EncryptParams sdkParams) {
        if (msg == null || msg.messageContent() == null || !(msg.messageContent() instanceof CustomContentImpl)) {
            return 3;
        }
        if (msg.localExtras() != null && msg.localExtras().get("isDecrypt") != null && "1".equals(msg.localExtras().get("isDecrypt"))) {
            return 1;
        }

        CustomContentImpl customMsgContent = (CustomContentImpl) msg.messageContent();
        if (customMsgContent != null) {
            customMsgContent.extension();
            String bizContent = customMsgContent.extension().get("bizContent");
            String plaintext = null;
            try {
                plaintext = provider.decryptText(sdkParams, bizContent);
                // When decryptText returns null, the code falls back to the raw bizContent, which
                // is then parsed as JSON as it stands.
                if (plaintext == null) {
                    plaintext = bizContent;
                }
                applyDingContent(plaintext, msg);
            } catch (Exception e) {
                ImLog.logInfo("DingMessageDecryptHandler", "decryptDingText msg exception", e);

                // Exceptions from decryption or from JSON parsing both end here, and they are
                // logged at info level only.
                return 3;
            }

            return 2;
        }
        return 3;
    }

    /**
     * Expects plaintext JSON that deserializes to AttachmentDing. biz_content keeps the whole
     * plaintext, while text holds only that object's text field.
     */
    private void applyDingContent(String bizContent, Message msg) {

        Map<String, String> localExtras = msg.localExtras();

        AttachmentDing attachmentDing = JSON.parseObject(bizContent, AttachmentDing.class);
        localExtras.put("isDecrypt", "1");
        localExtras.put("biz_content", bizContent);
        localExtras.put("text", attachmentDing.text);
    }
}
