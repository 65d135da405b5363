package taurus;

/**
 * The user's CA login switch, kept in the app preferences, and the clearing of what is stored
 * about the CA certificate (the switch and the CA uid) once the certificate is removed.
 */
public class CaLoginPreferences {

    private static final String KEY_CA_LOGIN_ENABLED = "ca_login_enabled";

    public static boolean isCaLoginEnabled() {
        return PreferenceStore.getBoolean(TaurusManager.getApplication(), KEY_CA_LOGIN_ENABLED, false);
    }

    public static void setCaLoginEnabled(boolean enabled) {
        PreferenceStore.putBoolean(TaurusManager.getApplication(), KEY_CA_LOGIN_ENABLED, enabled);
    }

    public static void clearCertificateState() {
        setCaLoginEnabled(false);
        CaUserStore.setCaUid("");
    }
}
