/*
 * Decides whether a message has expired and picks the toast text for it. Docs, pictures, audio,
 * links and cards are compared against a per-conversation cutoff time from FileExpireManager.
 * Encrypted messages use their own secret expiry, and every other message never expires.
 * getExpiredAtIfInGray turns a fetched expiry object into the cutoff value that the manager
 * caches.
 */
package taurus;

import com.alibaba.android.dingtalkim.fileexpire.FileExpireObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class FileExpireHelper {

    public static boolean isMessageExpired(Conversation conversation, Message message) {
        if (conversation == null || message == null) {
            return false;
        }
        boolean isMediaType = MessageUtils2.isDocMessage(message)
                || MessageUtils2.isPicMessage(message)
                || MessageUtils2.isAudioMessage(message)
                || MessageUtils2.isLinkMessage(message)
                || MessageUtils2.isCardMessage(message);

        if (isMediaType) {
            // On a cache miss getExpiredAt may load synchronously. A message expires only if it
            // was created strictly before the cutoff: with a cutoff of 1000, a message created at
            // 999 has expired and one created at 1000 has not. A cutoff of 0 expires no message
            // with a positive creation time.
            long expiredAt = FileExpireManager.getInstance().getExpiredAt(conversation.conversationId());
            return expiredAt > message.createdAt();
        } else if (MessageUtils2.isEncryptMessage(message)) {
            return MessageUtils2.isSecretExpired(message);
        }
        return false;
    }

    public static boolean remindIfExpired(Message message, boolean shouldRemind) {
        if (message == null) {
            return false;
        }
        boolean expired = isMessageExpired(message.conversation(), message);
        if (expired && shouldRemind) {
            ActivityUtils.showToast(getExpireTipResId(message));
        }
        return expired;
    }

    /**
     * Only images and videos get their own tip; every other expired message, audio and links
     * included, gets the file tip.
     */
    public static int getExpireTipResId(Message message) {
        if (MessageUtils2.isImageMessage(message)) {
            return R.string.dt_im_image_expire_tips;
        } else if (MessageUtils2.isVideoMessage(message)) {
            return R.string.dt_im_video_expire_tips;
        } else {
            return R.string.dt_im_file_expire_tips;
        }
    }

    /**
     * A null object, or one outside the gray rollout, gives 0, which isMessageExpired treats as
     * expiring nothing.
     */
    public static long getExpiredAtIfInGray(FileExpireObject object) {
        if (object != null && object.inGray) {
            return object.expiredAt;
        }
        return 0;
    }
}
