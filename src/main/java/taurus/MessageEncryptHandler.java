/*
 * Contract for per-type message encryption; true means the content was encrypted.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.wukong.im.Message;

public interface MessageEncryptHandler {
  boolean encrypt(Message message, CryptoProvider cryptoProvider, EncryptParams params);
}
