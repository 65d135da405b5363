package taurus;

/**
 * Supplies the conversation list hook at index i.
 */
public interface MenuItemProvider {
    ConversationListHook getItem(int i);
}
