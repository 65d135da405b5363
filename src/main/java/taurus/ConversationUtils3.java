package taurus;

/**
 * Conversation checks by conversation id.
 */
public final class ConversationUtils3 {

    private ConversationUtils3() {
    }

    /**
     * Whether the conversation with this id has been moved to a category: the conversation cache
     * holds a category id for it.
     */
    public static boolean isCategoryId(String cid) {
        return cid != null && ConversationCache2.getInstance().getCachedCategoryId(cid) >= 0;
    }
}
