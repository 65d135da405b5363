package cn.norvavio.moffice.plugin.flavor;

/**
 * Model settings of this build flavor of the document plugin.
 */
public final class CustomModelConfig {

    /** App key of the support statistics; this flavor has none, so events go out without one. */
    private static final String SUPPORT_STAT_KEY = "";

    private CustomModelConfig() {
    }

    public static String getSupportStatKey() {
        return SUPPORT_STAT_KEY;
    }
}
