package taurus;

/**
 * Limits of the chat pages that the application sets at startup.
 */
public class ChatConstants {

    /** The most items a chat page takes at once; set by the application. */
    public static int maxCount;

    private ChatConstants() {
    }
}
