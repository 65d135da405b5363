package taurus;

/**
 * The swipe guide of the conversation list's rows: while rows may be swiped sideways (to hide
 * them), a sideways move must not start a pull on the list.
 */
public final class SessionGuideManager {
    private static final SessionGuideManager INSTANCE = new SessionGuideManager();

    private boolean rowSwipeEnabled;

    private SessionGuideManager() {
    }

    public static SessionGuideManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        rowSwipeEnabled = ImGrayConfig.getCachedImBoolean("session_item_swipe_enabled", true, true);
    }

    public boolean shouldDisableHorizontalMove() {
        return rowSwipeEnabled;
    }

    public void release() {
        rowSwipeEnabled = false;
    }
}
