/*
 * Encrypts every non-empty text part of a struct message in two passes. First all texts are
 * encrypted into a map keyed by plaintext. Only if each one succeeds are the ciphertexts set on
 * the parts, so a failure leaves no part half done.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.StructContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTextMessageEncryptHandler implements MessageEncryptHandler {
  @Override
  public boolean encrypt(Message message, CryptoProvider cryptoProvider, EncryptParams params) {

    StructContent structContent = (StructContent) message.messageContent();
    List<MessageContent.TextContent> contents = structContent.texts();
    Map<String, String> textMap = new HashMap<>();
    for (MessageContent.TextContent content22 : contents) {
      try {
        String textToEncrypt = content22.text();
        if (StringUtils4.isEmpty(textToEncrypt)) {
          continue;
        }
        String encryptText = cryptoProvider.encryptText(params, textToEncrypt);
        // A ciphertext equal to its plaintext counts as a failure.
        if (!TextUtils.equals(encryptText, textToEncrypt)) {
          // Identical texts share one map entry, so they all end up with the last ciphertext
          // produced.
          textMap.put(textToEncrypt, encryptText);
        } else {
          TaurusLogger.error("_IM_GD_", "TextMessageEncryptHandler", "encryptText failed, TextUtils.equals(encryptText, text)");
          return false;
        }
      } catch (EncryptSdkException e) {
        TaurusLogger.errorWithThrowable("_IM_GD_", "TextMessageEncryptHandler", "encryptText failed:", e);
        return false;
      }
    }

    for (MessageContent.TextContent content2 : contents) {
      if (StringUtils4.isEmpty(content2.text())) {
        continue;
      }
      String encryptText = textMap.get(content2.text());
      content2.setEncryptedText(encryptText);
    }
    // Marks the message as decrypted locally; DecryptStatusHandler checks this flag before
    // choosing between 1 and 2.
    message.localExtras().put("isDecrypt", "1");
    return true;
  }

}
