/*
 * Computes a status for a struct message from its text parts. It returns 3 as soon as any
 * non-empty part gets status 2 from decryptText2. Otherwise it returns 2 the first time a message
 * is seen and 1 afterwards, tracked by the isDecrypt local extra.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.StructContent;

/**
 * This handler is used to calculate message content decrypted status.
 */

public class DecryptStatusHandler implements MessageDecryptHandler {
  @Override
  public int decrypt(Message message, CryptoProvider cryptoProvider, EncryptParams params) {
    StructContent content = (StructContent) message.messageContent();
    boolean hasDecryptFailed = false;
    for (MessageContent.TextContent entity : content.texts()) {
      if (StringUtils4.isEmpty(entity.text())) {
        continue;
      }
      int status = MessageEncryptHelperV2.decryptText2(message, entity);
      if (status == 2) {
        hasDecryptFailed = true;
        break;
      }
    }
    if (hasDecryptFailed) {
      return 3;
    }

    // The encrypt handlers also set isDecrypt to "1", so a message encrypted locally reaches
    // status 1 here.
    boolean hasCheckedDecrypt = "1".equals(message.localExtras().get("isDecrypt"));
    if (hasCheckedDecrypt) {
      return 1;
    } else {
      message.localExtras().put("isDecrypt", "1");
      return 2;
    }
  }
}
