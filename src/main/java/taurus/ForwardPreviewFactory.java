/*
 * Chooses and builds the preview holder for a message, or returns null when no preview should
 * appear. Guard checks run first on the activity, content, creator, recall, shield and filter
 * state. The content type then picks a holder class, several of them gated by feature flags, and
 * the outcome is logged.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class ForwardPreviewFactory {

    /**
     * Callers must handle null, because every rejection and every content type without a matching
     * case returns it.
     */
    public static BasePreviewHolder create(Activity activity, Message message) {
        if (!ActivityUtils.isValidActivity(activity)) {
            Logger3.log("ForwardMsgPreviewObjectFactory", "getForwardPreviewObject activity is null or not activity");
            return null;
        }
        if (message == null || message.messageContent() == null) {
            return null;
        }
        if (message.creatorType() == Message.CreatorType.SYSTEM) {
            return null;
        }
        // Only a status of exactly 1 rejects here; other values fall through.
        if (message.recallStatus() == 1) {
            return null;
        }
        if (message.shieldStatus() == 1) { // 屏蔽的消息不应该有预览
            return null;
        }
        if (MessageFilter.isSystemHidden(message)) {
            return null;
        }
        if (MessageFilter.isBlockedMessage(message)) {
            return null;
        }
        BasePreviewHolder previewHolder = null;
        MessageContent content = message.messageContent();
        MsgDisplayType displayType = MessageExtras.getMsgDisplayType(message);
        // An unlisted type leaves previewHolder null. A listed type can also yield null, for
        // example type 1500 when the video flag is off.
        switch (content.type()) {
            case 2:
            case 251:
                // Types 2 and 251 share one holder unless the content is marked unpreviewable.
                if (!MessageUtils2.isUnpreviewable(content)) {
                    previewHolder = new ImagePreviewHolder2(activity, message);
                }
                break;
            case 102:
                if (ImGrayConfig.isForwardDialogLinkPreviewEnabled()) {
                    previewHolder = new LinkPreviewHolder(activity, message);
                }
                break;
            case 103:
            case 202:
            case 253:
            case 254:
                if (ImGrayConfig.isForwardDialogVideoPreviewEnabled()) {
                    previewHolder = new VideoPreviewHolder2(activity, message);
                }
                break;
            case 203:
                // The only case not gated by a flag or an extra check.
                previewHolder = new EncryptImagePreviewHolder(activity, message);
                break;
            case 500:
            case 501:
                // Needs both the video flag and a display type of space video in either direction.
                if (ImGrayConfig.isForwardDialogVideoPreviewEnabled()
                        && (MsgDisplayType.ToSpaceVideo.equals(displayType)
                        || MsgDisplayType.FromSpaceVideo.equals(displayType))) {
                    previewHolder = new SpaceVideoPreviewHolder(activity, message);
                }
                break;
            case 1500:
                if (ImGrayConfig.isForwardDialogVideoPreviewEnabled()) {
                    previewHolder = new CombineMsgPreviewHolder(activity, message);
                }
                break;
        }

        // Logged for every message that passes the guards, whether or not a holder was made.
        Logger3.log("ForwardMsgPreviewObjectFactory", "getForwardPreviewObject content.type()=", content.type(), ", forwardPreviewObject is null = ", previewHolder == null);
        return previewHolder;
    }

}
