package cn.norvavio.moffice.plugin.flavor;

/**
 * Settings of this build flavor of the document plugin. The flavor name tells the vendor
 * ("xiaomi", "smartisan", ...) and, with the "_inter" ending, the international build. Debug work
 * is off until the host switches it on.
 */
public final class CustomAppConfig {
    private static final String FLAVOR = "lite";
    // Version of the engine root the cached dex and so files must belong to.
    private static final String ROOT_VERSION = "11.3.0";
    private static final String DEBUG_APP_KEY = "";
    private static final boolean BUILD_RELEASE_SDK = true;
    private static final boolean SIGN_LOCAL = false;
    private static final boolean AUTO_MERGE_ASSETS = false;
    private static final boolean DEX_LOAD_ENABLE = true;
    private static final boolean DEX_LOAD_TOTAL_ENABLE = false;

    private static volatile boolean debugWork;

    private CustomAppConfig() {
    }

    public static String getFlavor() {
        return FLAVOR;
    }

    public static boolean isInternation() {
        return FLAVOR.endsWith("_inter");
    }

    public static boolean isXiaomi() {
        return FLAVOR.startsWith("xiaomi");
    }

    public static boolean isSmartisan() {
        return FLAVOR.startsWith("smartisan");
    }

    /**
     * A release SDK checks the host's app key signature before documents open.
     */
    public static boolean isBuildReleaseSDK() {
        return BUILD_RELEASE_SDK;
    }

    /**
     * True when the signature list comes from the app's assets instead of the server.
     */
    public static boolean isSignLocal() {
        return SIGN_LOCAL;
    }

    public static void setDebugWork(boolean debug) {
        debugWork = debug;
    }

    public static boolean isDebugLogWork() {
        return debugWork;
    }

    public static String getDebugAppkey() {
        return DEBUG_APP_KEY;
    }

    public static boolean isAutoMergeAssets() {
        return AUTO_MERGE_ASSETS;
    }

    public static boolean isDexLoadEnable() {
        return DEX_LOAD_ENABLE;
    }

    public static boolean isDexLoadTotalEnable() {
        return DEX_LOAD_TOTAL_ENABLE;
    }

    public static String getRootVersion() {
        return ROOT_VERSION;
    }
}
