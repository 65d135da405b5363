package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.constants.EnumCSpaceSourceOperate;
import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;
import com.alibaba.wukong.im.Conversation;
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

    /** The source of a drive request made from a chat message: the chat scene, its conversation and the operation. */
    public static CSpaceSourceParam buildSourceParam(Message message, EnumCSpaceSourceOperate operate) {
        return buildSourceParam(message == null ? null : message.conversation(), operate);
    }

    /** The source of a drive request made from a conversation: the chat scene, its id and the operation. */
    public static CSpaceSourceParam buildSourceParam(Conversation conversation, EnumCSpaceSourceOperate operate) {
        CSpaceSourceParam param = new CSpaceSourceParam();
        param.scene = "im";
        param.sid = conversation == null ? null : conversation.conversationId();
        param.operate = operate == null ? null : operate.getValue();
        return param;
    }
}
