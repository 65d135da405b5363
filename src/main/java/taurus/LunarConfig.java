package taurus;

/**
 * Whether the calendar shows lunar dates: in the locales that also show the holiday schedule.
 */
public class LunarConfig {

    public static boolean isLunarEnabled() {
        return ActivityUtils.isPrimaryHolidayLocale();
    }
}
