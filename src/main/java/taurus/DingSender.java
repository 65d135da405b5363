package taurus;

/**
 * Switch of the new conversation list style (sticky headers above the list, the new refresh
 * header), read from the IM config and cached.
 */
public final class DingSender {

    private DingSender() {
    }

    public static boolean isEnabled() {
        return ImGrayConfig.getCachedImBoolean("session_new_style_enabled", true, true);
    }
}
