package taurus;

public class DingAliasUtil {
    public static String getDingAlias() {
        return SettingUtil.getString2(ResourceIds9.StringIds.ding_alias);
    }

    /**
     * Fills the single format placeholder in str with the configured alias.
     */
    public static String formatWithDingAlias(String str) {
        return String.format(str, new Object[]{SettingUtil.getString2(ResourceIds9.StringIds.ding_alias)});
    }
}
