/*
 * Makes the same choice as DecryptMessageFilter, but is hooked in as a MessageReceivePlugin and
 * passes true as the second argument to MessageDecryptHelper.decryptMessage.
 */
package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.wukong.im.Message;

/**
 * 本地消息加解密的入口
 */
public class DecryptMessageFilterV2 extends MessageReceivePlugin {

  @Override
  public boolean onMessage(Message msg) {
    if (OpenEncryptModule.getInstance().isFeatureOpen()) {
      return MessageDecryptHelper.decryptMessage(msg, true);
    } else {
      return CustomMessageDecryptor.decryptLocalMessage(msg);
    }
  }
}
