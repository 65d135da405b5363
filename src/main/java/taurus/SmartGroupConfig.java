package taurus;

/**
 * The settings read under this name: the same typed settings SettingUtil reads from the
 * application's string resources, with the raw text as a config value.
 */
public class SmartGroupConfig extends SettingUtil {

    /** The config value the string resource holds. */
    public static String getConfig(int resId) {
        return getString(resId);
    }
}
