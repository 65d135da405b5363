package taurus;

import java.util.List;

/**
 * The app's settings for the secure transport module (ISec): which protocol, certificates and
 * host name check it uses and whether it may be used at all. Each value is set by the transport's
 * configuration before the module starts; until then the module is off and uses plain TLS.
 */
public final class ISecConfig {

    private static volatile String pfxBiConfig;
    private static volatile boolean allowDebugPastVerify;
    private static volatile String sslProtocol = "TLS";
    private static volatile boolean twoWayVerify;
    private static volatile List<String> trustedCerts;
    private static volatile Object hostnameVerifier;
    private static volatile String passwordAlgorithm;
    private static volatile String gmProtocol;
    private static volatile String[] cipherSuites;
    private static volatile boolean allowIsec;
    private static volatile int allowFailedTimes;

    private ISecConfig() {
    }

    public static String getPfxBiConfig() {
        return pfxBiConfig;
    }

    public static boolean isAllowDebugPastVerify() {
        return allowDebugPastVerify;
    }

    public static String getSslProtocol() {
        return sslProtocol;
    }

    public static boolean isTwoWayVerify() {
        return twoWayVerify;
    }

    public static List<String> getTrustedCerts() {
        return trustedCerts;
    }

    public static Object getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static String getPasswordAlgorithm() {
        return passwordAlgorithm;
    }

    public static String getGmProtocol() {
        return gmProtocol;
    }

    public static String[] getCipherSuites() {
        return cipherSuites;
    }

    public static boolean isAllowIsec() {
        return allowIsec;
    }

    public static int getAllowFailedTimes() {
        return allowFailedTimes;
    }
}
