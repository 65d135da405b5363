package taurus;

/**
 * Limits the chat menu of a message: which item ids it may show and whether its header row
 * (the emotion shortcuts) is shown. A null holder means no limit.
 */
public interface CryptoKeyHolder {
    /**
     * Whether the menu item with this id (a MenuItems id) may be shown.
     */
    boolean allows(int itemId);

    boolean isHeaderEnabled();
}
