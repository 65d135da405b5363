/*
 * Runs before an image message is sent: it applies the size check, builds the XPN info, and
 * encrypts the message when the encryption feature is open before handing it on through
 * onXpnReceived.
 */
package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.XPNInfo;

/**
 * 图片消息发送前的插件.
 */
public class ImageMessagePreSendPlugin extends BasePreSendPlugin {

  @Override
  public void process(Message message, XpnCallback callback) {
    // checkSizeLimit has already reported the error through the callback, so the send just stops
    // here.
    if (!checkSizeLimit(message.messageContent(), callback)) {
      return;
    }

    XPNInfo info = XpnInfoBuilder.buildXpnInfo(message);
    if(OpenEncryptModule.getInstance().isFeatureOpen()) {
      if(MessageEncryptHelperV2.encryptMessage(message)) {
        callback.onXpnReceived(message, info, true);
      } else {
        callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_msg_encrypt_fail));
        TaurusLogger.error("_IM_GD_", "ImageMessagePreSendPlugin", "message encrypt failed!");
      }
    } else {
      callback.onXpnReceived(message, info, true);
    }
  }
}
