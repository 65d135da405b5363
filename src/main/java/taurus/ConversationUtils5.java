package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Entrance-conversation helpers.
 */
public final class ConversationUtils5 {

    /** Conversation tags of the types A to E (tags 20 and 21, between C and D, ConversationHelper2 checks itself). */
    private static final long TAG_TYPE_A = 17L;
    private static final long TAG_TYPE_B = 18L;
    private static final long TAG_TYPE_C = 19L;
    private static final long TAG_TYPE_D = 22L;
    private static final long TAG_TYPE_E = 23L;

    private ConversationUtils5() {
    }

    private static boolean hasTag(Conversation conversation, long tag) {
        return conversation != null && conversation.tag() == tag;
    }

    /** Type A conversations carry tag 17; false for null. */
    public static boolean isTypeA(Conversation conversation) {
        return hasTag(conversation, TAG_TYPE_A);
    }

    /** Type B (campus student) conversations carry tag 18; false for null. */
    public static boolean isTypeB(Conversation conversation) {
        return hasTag(conversation, TAG_TYPE_B);
    }

    /** Type C (campus HR) conversations carry tag 19; false for null. */
    public static boolean isTypeC(Conversation conversation) {
        return hasTag(conversation, TAG_TYPE_C);
    }

    /** Type D (recruit chat, authed by its "im_campus_is_authed" extension) conversations carry tag 22; false for null. */
    public static boolean isTypeD(Conversation conversation) {
        return hasTag(conversation, TAG_TYPE_D);
    }

    /** Type E conversations carry tag 23; false for null. */
    public static boolean isTypeE(Conversation conversation) {
        return hasTag(conversation, TAG_TYPE_E);
    }

    /**
     * True when the entrance id names an entrance (a positive id); 0 means there is none.
     */
    public static boolean hasEntrance(long entranceId) {
        return entranceId > 0;
    }

    /**
     * True for a conversation under an entrance (one with a parent); false for null.
     */
    public static boolean isSubConversation(Conversation conversation) {
        return conversation != null && hasEntrance(conversation.getEntranceId());
    }

    /**
     * Whether open encryption can't be used in the conversation: it is already encrypted under its
     * own scheme (a secret chat or a safe group).
     */
    public static boolean isEncryptUnsupported(Conversation conversation) {
        return ConversationEncryptChecker.getInstance().isEncrypted(conversation, false);
    }

    /**
     * Whether a conversation that is not of group type still counts as a group (an org group, by
     * its "groupType" extension); false for null.
     */
    public static boolean isGroupLike(Conversation conversation) {
        return conversation != null && ConversationUtils2.isOrgGroup(conversation);
    }

    /**
     * Whether calls can't be started from the conversation: an entrance sub-conversation.
     */
    public static boolean isCallDisabled(Conversation conversation) {
        return isSubConversation(conversation);
    }

    /**
     * Whether the conversation is folded under its entrance (the folded state that the
     * "sub_group_switch" setting turns on): a sub-conversation of an entrance.
     */
    public static boolean isFolded(Conversation conversation) {
        return isSubConversation(conversation);
    }

    /**
     * Whether the conversation is the entrance that folds the function-account conversations
     * under it (a parent conversation); false for null.
     */
    public static boolean isFuncAccountEntrance(Conversation conversation) {
        return EntranceConversationUtil.isSecondaryConversation(conversation);
    }
}
