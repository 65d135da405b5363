/*
 * Encrypts the body of a plain text message and stores the result as its encrypted text.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * 加密文本消息
 */
public class TextMessageEncryptHandler implements MessageEncryptHandler {

  @Override
  public boolean encrypt(Message message, CryptoProvider cryptoProvider, EncryptParams params) {
    MessageContent.TextContent content = (MessageContent.TextContent) message.messageContent();
    String text = content.text();
    String encryptText = null;
    try {
      encryptText = cryptoProvider.encryptText(params, text);
    } catch (EncryptSdkException e) {
      // An SDK error is logged and leaves encryptText null, which the check below turns into
      // false.
      TaurusLogger.errorWithThrowable("_IM_GD_", "TextMessageEncryptHandler", "encryptText failed:", e);
    }
    // Success needs a non-empty ciphertext that differs from the input. Only then is the content
    // updated and the message flagged isDecrypt "1".
    boolean encrypted = !TextUtils.isEmpty(encryptText) && !TextUtils.equals(encryptText, text);
    if (encrypted) {
      content.setEncryptedText(encryptText);
      message.localExtras().put("isDecrypt", "1");
    } else {
      TaurusLogger.error("_IM_GD_", "TextMessageEncryptHandler", "encryptText failed, TextUtils.equals(encryptText, textToEncrypt)");
    }
    return encrypted;
  }

}
