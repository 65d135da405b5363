package taurus;

import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.wukong.im.Message;

/**
 * Reads what a chat message carries beside its content.
 */
public class MessageFlagHelper {

    private MessageFlagHelper() {
    }

    /** The media id of the picture a mini app card message shows (its cover), or null. */
    public static String getMediaId(Message message) {
        MiniAppDo miniAppDo = MessageUtils2.getMiniAppDo(message);
        return miniAppDo == null ? null : miniAppDo.miniAppImg;
    }
}
