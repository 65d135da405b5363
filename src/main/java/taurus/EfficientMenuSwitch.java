package taurus;

/**
 * Switch of the efficient-mode actions in a conversation's long-press menu, read from the IM
 * config and cached.
 */
public final class EfficientMenuSwitch {

    private EfficientMenuSwitch() {
    }

    public static boolean isEnabled() {
        return ImGrayConfig.getCachedImBoolean("efficient_menu_actions_enabled", true, true);
    }
}
