/*
 * Encrypts the local audio file of an audio message through MessageEncryptHelperV2 using the SDK
 * params. It then replaces the content URL with the encrypted file name and stores the returned
 * cwk on the message through MessageEncryptUtil. Returns true only when a non-empty encrypted name
 * comes back.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelper;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class AudioMessageEncryptHandler implements MessageEncryptHandler {
    @Override
    public boolean encrypt(Message msg, CryptoProvider provider, EncryptParams sdkParams) {
        MessageContent audioContent = msg.messageContent();
        // Content that is not audio returns false, and the message is left untouched.
        if (!(audioContent instanceof MessageContent.AudioContent)) {
            return false;
        }

        MessageContent.AudioContent content = (MessageContent.AudioContent) audioContent;
        String localPath = content.url();
        //本地文件名
        MessageEncryptHelper.EncryptResult encryptResult = MessageEncryptHelperV2.encryptFile(sdkParams, localPath);
        String encryptedName = encryptResult != null ? encryptResult.encryptedUrl : null;
        if (!TextUtils.isEmpty(encryptedName)) {
            content.setUrl(encryptedName);
            //加密的cwk
            MessageEncryptUtil.INSTANCE.setCwk(encryptResult.cwk, msg);
            return true;
        }

        return false;
    }
}
