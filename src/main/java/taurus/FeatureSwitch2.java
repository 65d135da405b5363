package taurus;

/**
 * Switches of the calendar's look.
 */
public class FeatureSwitch2 {

    /**
     * Whether the calendar draws its event cards in the new, pure-colour style; open unless the
     * feature provider turns "calendar_new_style" off.
     */
    public static boolean isNewStyleEnabled() {
        return FeatureSwitch3.isFeatureOpenOrDefault("calendar_new_style", true);
    }

    /** The same switch as isNewStyleEnabled. */
    public static boolean isEnabled() {
        return isNewStyleEnabled();
    }
}
