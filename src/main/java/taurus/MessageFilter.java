package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Base filter that rejects everything: each check returns false and each lookup returns null.
 * Subclasses override only what they support.
 */
public abstract class MessageFilter {

    public boolean isMessageSupported(Message message) {
        return false;
    }

    public boolean isMessageHidden(Message message) {
        return false;
    }

    /**
     * Null unless overridden, so callers must expect no display type.
     */
    public MsgDisplayType getDisplayType(Message message, boolean fromMe) {
        return null;
    }

    /**
     * Null unless overridden; there is no default summary text.
     */
    public String getMessageSummary(Message message) {
        return null;
    }

    public boolean isMessageSelectable(Message message) {
        return false;
    }

    public boolean isSpaceVisible(SpaceDo spaceDo) {
        return false;
    }

    public boolean isMessageDeletable(Message message) {
        return false;
    }

    public boolean isConversationSupported(Conversation conversation) {
        return false;
    }

    public boolean isMessageSecure(Message message) {
        return false;
    }

    /** Whether the message is marked hidden by the server: its "hide" extension is "1". */
    public static boolean isSystemHidden(Message message) {
        return message != null && "1".equals(message.extension("hide"));
    }

    /** Whether the message was deleted on this device only (status DELETED). */
    public static boolean isDeletedLocally(Message message) {
        return message != null && message.status() == Message.MessageStatus.DELETED;
    }

    /** Whether the message is a space file message whose file the server has blocked. */
    public static boolean isBlockedMessage(Message message) {
        return message != null && !SpaceBlockChecker.getInstance()
                .checkBlock(message.conversation(), java.util.Collections.singletonList(message)).isEmpty();
    }

    /**
     * Whether the conversation has a latest message that can be shown: one neither hidden by the
     * server nor deleted on this device; false for null.
     */
    public static boolean shouldShow(Conversation conversation) {
        Message latest = conversation == null ? null : conversation.latestMessage();
        return latest != null && !isSystemHidden(latest) && !isDeletedLocally(latest);
    }
}
