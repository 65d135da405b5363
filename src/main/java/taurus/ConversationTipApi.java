package taurus;

/**
 *
 * @see ConversationTipApiImpl
 */
public interface ConversationTipApi {

    /**
     * 查看会话Tip
     *
     * @param cid 会话ID
     */
    void viewConversationTip(String cid);
}
