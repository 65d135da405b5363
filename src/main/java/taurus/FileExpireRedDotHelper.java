/*
 * Answers whether the file or picture/video expiry red dot should show for a conversation. Each
 * check synchronously loads the expiry object with the default filter. It needs the object to be
 * in gray and the matching preference flag to be true or unset. hasAnyExpireRedDot ORs the two
 * checks, so it can load twice.
 */
package taurus;

import com.alibaba.android.dingtalkim.fileexpire.FileExpireObject;
import com.alibaba.wukong.im.Conversation;

public class FileExpireRedDotHelper {
    private static final String KEY_SP_FILE_EXPIRE_REDDOT = "sp_k_file_expire_reddot";
    private static final String KEY_SP_PIC_VIDEO_EXPIRE_REDDOT = "sp_k_pic_video_expire_reddot";

    public static boolean hasFileExpireRedDot(Conversation conversation) {
        return hasExpireRedDot(conversation, KEY_SP_FILE_EXPIRE_REDDOT);
    }

    public static boolean hasPicVideoExpireRedDot(Conversation conversation) {
        return hasExpireRedDot(conversation, KEY_SP_PIC_VIDEO_EXPIRE_REDDOT);
    }

    public static boolean hasAnyExpireRedDot(Conversation conversation) {
        return hasFileExpireRedDot(conversation)
                || hasPicVideoExpireRedDot(conversation);
    }

    private static boolean hasExpireRedDot(Conversation conversation, String spKey) {
        if (conversation == null) {
            return false;
        }

        FileExpireManager expireManager = FileExpireManager.getInstance();
        // Passing null makes loadFileExpireObject use the default filter; this call runs a
        // synchronous request on the caller's thread every time and does not use the cache.
        FileExpireObject data = expireManager.loadFileExpireObject(conversation.conversationId(), null);
        boolean hasKey = data != null && data.inGray
                && PreferenceUtil.getBoolean(spKey, true);
        return hasKey;
    }
}
