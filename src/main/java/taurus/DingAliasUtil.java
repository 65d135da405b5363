package taurus;

public class DingAliasUtil {
    public static String getDingAlias() {
        return SettingUtil.getString2(ResourceIds9.StringIds.ding_alias);
    }

    /**
     * Fills the single format placeholder in format with the configured alias.
     */
    public static String formatWithDingAlias(String format) {
        return String.format(format, new Object[]{SettingUtil.getString2(ResourceIds9.StringIds.ding_alias)});
    }
}
