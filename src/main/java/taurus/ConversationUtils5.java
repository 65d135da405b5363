package taurus;

/**
 * Entrance-conversation helpers.
 */
public final class ConversationUtils5 {

    private ConversationUtils5() {
    }

    /**
     * True when the entrance id names an entrance (a positive id); 0 means there is none.
     */
    public static boolean hasEntrance(long entranceId) {
        return entranceId > 0;
    }
}
