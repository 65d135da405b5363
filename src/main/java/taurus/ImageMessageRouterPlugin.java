/*
 * Releases image messages after a size check. When thumbnails are enabled they go to a thumbnail
 * loader; otherwise they are encrypted first if the encryption feature is open.
 */
package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.XPNInfo;

/**
 * 处理图片消息发送的插件，开启端加密时先加密消息再发送。
 *
 */
public class ImageMessageRouterPlugin extends BasePreSendPlugin {


    @Override
    public void process(Message msg, XpnCallback callback) {
        if (!checkSizeLimit(msg.messageContent(), callback)) {
            return;
        }

        // The loader receives the callback and this method returns at once, so the encryption
        // branch below is skipped on this path.
        if (ThumbnailLoader.isThumbnailEnabled()) {
            ThumbnailLoader loader = new ThumbnailLoader();
            loader.loadThumbnail(msg, callback);
            return;
        }

        XPNInfo xpnInfo = XpnInfoBuilder.buildXpnInfo(msg);
        if (OpenEncryptModule.getInstance().isFeatureOpen()) {
            boolean ret = MessageEncryptHelperV2.encryptMessage(msg);
            if (ret) {
                callback.onXpnReceived(msg, xpnInfo, true);
            } else {
                callback.onError(0, TaurusManager.getApplication().getString(AppResources.StringIds.im_msg_encrypt_fail));
                TaurusLogger.error("_IM_GD_", "ImageMessagePreSendPlugin", "message encrypt failed!");
            }
        } else {
            callback.onXpnReceived(msg, xpnInfo, true);
        }
    }

}
