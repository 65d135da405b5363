package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.wukong.im.Message;

/**
 * Resolves the space file a chat message's operation works on.
 */
public class SourceOperateResolver {

    /**
     * The space file of the message to download: spaceDo itself, given the message's conversation
     * id when it has none.
     */
    public static SpaceDo resolve(SpaceDo spaceDo, Message message) {
        if (spaceDo != null && TextUtils.isEmpty(spaceDo.cid) && message != null && message.conversation() != null) {
            spaceDo.cid = message.conversation().conversationId();
        }
        return spaceDo;
    }
}
