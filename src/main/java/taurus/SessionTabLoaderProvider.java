package taurus;

/**
 * Supplies the conversation list hook for a session tab menu item.
 */
public interface SessionTabLoaderProvider {
    ConversationListHook getTabLoader(int menuItem);
}
