/*
 * Limits panel entries in restricted conversations. prepare records once per build whether the
 * conversation is restricted. When it is not, isAllowed admits every entry; when it is, only media
 * and red-packet entries pass, plus Live and Ding for managed conversations.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * 会话状态
 */
public class ChatStateAppFilter implements ChatAppFilter {

    /**
     * Set by prepare; calling isAllowed before prepare sees false, which means unrestricted.
     */
    private boolean isGroupRestricted;

    @Override
    public void prepare(Conversation conversation) {
        isGroupRestricted = ConversationUtils2.isRestrictedConversation(conversation);
    }

    @Override
    public boolean isAllowed(Conversation conversation, ChatAppEntry appEntry) {
        // A null entry or conversation is refused even in unrestricted chats.
        if (appEntry == null || conversation == null) {
            return false;
        }

        boolean ret = false;
        // 受限时，仅允许部分入口
        if (!isGroupRestricted) {
            // 未受限
            ret = true;
        } else {
            switch (appEntry.getType()) {
                case Camera: // 拍摄
                case Picture: // 选择图片
                case Video: //小视频
                case Album: // 相册
                case RedPacket:
                case VideoRedPacket:
                    ret = true;
                    break;
                case Live: // 直播
                case Ding: // 发DING
                    // In a restricted chat, only the owner or an admin may start Live or Ding.
                    ret = ConversationPermissions.isManagedConversation(conversation);
                    break;
                default: // Unknown
                    ret = false;
                    break;
            }
        }
        return ret;
    }
}
