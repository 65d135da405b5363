package taurus;

/**
 * Told how the chat's top area changes: whether the top bar shows (and whether it holds tips),
 * and the colour the title bar takes to match what sits under it.
 */
public interface ChatContextListener {

    /** The top bar is shown or hidden; hasTips tells whether it holds tips. */
    void onStateChanged(boolean shown, boolean hasTips);

    /** The colour the title bar takes now. */
    void onUnreadCountChanged(int color);
}
