/*
 * Strips the open_crypto extension key before sending. When thumbnails are enabled, the message
 * runs through an image-compress stage and then a crypto post step, and the pipeline's output is
 * released; otherwise the message is released directly.
 */
package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.XPNInfo;

/**
 * 发送前移除 open_crypto 标记的插件，启用时经处理流水线后再发送。
 *
 */
public class OpenCryptoPreSendPlugin extends BasePreSendPlugin {
    @Override
    public void process(final Message msg, final XpnCallback callback) {
        if (!checkSizeLimit(msg.messageContent(), callback)) {
            return;
        }

        if (msg.extension() != null) {
            msg.extension().remove("open_crypto");
        }

        if (ThumbnailLoader.isThumbnailEnabled()) {
            Pipeline<Message, Message> pipeline = new Pipeline.Builder<Message, Message>()
                    .addStage(new ImageCompressNode())
                    .addStage(new CryptoPostStep())
                    .build();
            pipeline.run(msg, new Callback2<Message>() {
                @Override
                public void onSuccess(Message data) {
                    // Push info comes from the original msg, while the released message is the
                    // pipeline's output data.
                    XPNInfo xpnInfo = XpnInfoBuilder.buildXpnInfo(msg);
                    callback.onXpnReceived(data, xpnInfo, true);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    // The pipeline reports string error codes, which are converted to int for
                    // XpnCallback.
                    int code = StringUtils.toInt(errorCode);
                    callback.onError(code, errorMsg);
                }
            });
            return;
        }

        XPNInfo xpnInfo = XpnInfoBuilder.buildXpnInfo(msg);
        callback.onXpnReceived(msg, xpnInfo, true);
    }

}
