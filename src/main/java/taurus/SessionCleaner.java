package taurus;

/**
 * Cleans up after a conversation list page goes away: its scroll helpers stop following the IM
 * engine.
 */
public final class SessionCleaner {

    private SessionCleaner() {
    }

    public static void clean() {
        SessionScrollRegistry.releaseAll();
    }
}
