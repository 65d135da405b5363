/*
 * Decrypts a plain text message in place and reports a status. It returns 1 when there is nothing
 * to decrypt or the text was already plaintext, 2 after a successful decryption, and 3 when
 * decryption threw or produced empty text.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class TextMessageDecryptHandler implements MessageDecryptHandler {

  /**
   * If the text is not in encrypted format, keep it and return 1.
   */
  @Override
  public int decrypt(Message message, CryptoProvider cryptoProvider, EncryptParams params) {

    // Messages without the crypto mark, or whose text is not in encrypted form, are left
    // untouched.
    if (!MessageEncryptHelperV2.isCryptoMarked(message)) {
      return 1;
    }

    if (!MessageEncryptHelperV2.isEncryptedText(message)) {
      return 1;
    }

    MessageContent.TextContent content = (MessageContent.TextContent) message.messageContent();
    String text = content.text();
    if (TextUtils.isEmpty(text)) {
      return 1;
    }
    boolean decryptFormatInvalid = false;
    String decryptedtext = null;
    try {
      decryptedtext = cryptoProvider.decrypt(params, text);
    } catch (EncryptSdkException e) {
      if (TextUtils.equals(e.getCode(), EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getCodeString())) {
        //content has been plaintext
        decryptFormatInvalid = true;
        decryptedtext = text;
      } else if (TextUtils.equals(e.getCode(), EncryptSdkErrorEnum.DECRYPT_KEY_LOADING.getCodeString())) {
        // Key-loading and other SDK errors leave decryptedtext null, which ends in status 3.
        TaurusLogger.error("_IM_GD_", "TextMessageDecryptHandler", "decryptText(DECRYPT_KEY_LOADING) mid:" + message.messageId());
      } else {
        TaurusLogger.error("_IM_GD_", "TextMessageDecryptHandler", "decryptText(Other Exception) mid:" + message.messageId());
      }
    } catch (Exception e) {
      // Any other exception also ends in status 3, with the text unchanged.
      TaurusLogger.errorWithThrowable("_IM_GD_", "TextMessageDecryptHandler", "decryptText(Exception) mid:" + message.messageId(), e);
    }

    if (!TextUtils.isEmpty(decryptedtext)) {
      // Both branches store the text and only the status differs: a plaintext that raised
      // DECRYPT_FORMAT_INVALID gives 1, and a real ciphertext gives 2.
      if (decryptFormatInvalid) {
        content.setText(decryptedtext);
        return 1;
      } else {
        content.setText(decryptedtext);
        return 2;
      }
    }
    return 3;
  }
}
