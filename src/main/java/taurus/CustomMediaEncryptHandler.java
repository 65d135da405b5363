/*
 * Encrypts the media file of a custom message, whose local path is kept in the extension under
 * "f_mediaId". It writes the encrypted id back under that same key and records the cwk on the
 * message. Returns false when encryption yields no result or an empty id, and the extension is
 * then left unchanged.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelper;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class CustomMediaEncryptHandler implements MessageEncryptHandler {
    /**
     * Reached from CustomMessageEncryptHandler for content type 6000. The cast below assumes
     * custom content and throws ClassCastException for any other kind.
     */
    @Override
    public boolean encrypt(Message message, CryptoProvider provider, EncryptParams sdkParams) {
        // local path
        MessageContent.CustomMessageContent msgContent = (MessageContent.CustomMessageContent) message.messageContent();
        Map<String, String> metaMap = msgContent.extension();

        String localPath = metaMap.get("f_mediaId");

        // encrypt
        MessageEncryptHelper.EncryptResult encryptResult = MessageEncryptHelperV2.encryptFile(sdkParams, localPath);

        String encryptedMediaId = encryptResult != null ? encryptResult.encryptedUrl : null;
        if (encryptResult != null && !TextUtils.isEmpty(encryptedMediaId)) {
            metaMap.put("f_mediaId", encryptedMediaId);
            //加密的cwk
            MessageEncryptUtil.INSTANCE.setCwk(encryptResult.cwk, message);
            return true;
        }
        return false;
    }
}
