package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.wukong.im.Message;

/**
 * Decrypts one message kind in place and returns an implementation-defined status code.
 */
public interface MessageDecryptHandler {
  /**
   * Decrypt message content.
   *
   * @return the decrypt status code
   */
  int decrypt(Message message, CryptoProvider cryptoProvider, EncryptParams encryptParams);
}
