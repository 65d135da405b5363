package taurus;

/**
 * Entry to the device secret (key protection) module for the settings: whether the module is
 * there and usable, which decides if its keys can be repaired.
 */
public class DSecretInterfaceManager {

    private static final DSecretInterfaceManager INSTANCE = new DSecretInterfaceManager();

    private DSecretInterfaceManager() {
    }

    public static DSecretInterfaceManager getInstance() {
        return INSTANCE;
    }

    /** Whether a secret service is registered and ready. */
    public boolean isEnabled() {
        SecretService service = TaurusSdk.getService(SecretService.class);
        return service != null && service.isReady();
    }
}
