package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * The folding of conversations under a secondary entrance: the entrance row (a secondary list,
 * whose "entranceId" extension names the entrance) and the conversations folded under it (those
 * with an entrance id), and the category that holds folded rows.
 */
public final class ConversationFolding {
    /** The category id of the folded conversations' category. */
    public static final long FOLD_CATEGORY_ID = 7L;

    private ConversationFolding() {
    }

    /** An entrance row that opens the secondary list of the conversations folded under it. */
    public static boolean isSecondaryList(Conversation conversation) {
        return conversation != null
                && NumberUtils.parseLong(conversation.extension(FuncAccountKeys.entranceIdKey), 0L) > 0;
    }

    public static boolean isFoldParent(Conversation conversation) {
        return isSecondaryList(conversation);
    }

    /** A conversation folded under an entrance. */
    public static boolean isFoldChild(Conversation conversation) {
        return ConversationUtils5.isFolded(conversation);
    }

    /**
     * Whether the entrance of a folded list is a single chat with the user uid (not the current
     * user), whose nick then titles the list.
     */
    public static boolean isSnsSingle(long uid) {
        return uid > 0 && !ConversationUtils2.isSelf(uid);
    }

    public static boolean isFoldCategory(long categoryId) {
        return categoryId == FOLD_CATEGORY_ID;
    }
}
