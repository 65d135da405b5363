/*
 * Reads and clears the "first_login_set_pwd" flag in the PrefStore made by the StoreFactory
 * service. The flag reads as true when it is unset, when the service is absent or when the store
 * is null; clearing writes false.
 */
package taurus;

/**
 * 是否首次登录
 */
public class FirstLoginPasswordHelper {

    public static boolean isFirstLoginPasswordPending() {
        StoreFactory factory = TaurusSdk.getService(StoreFactory.class);
        if (factory != null) {
            PrefStore prefStore = factory.create(null);
            if (prefStore != null) {
                return prefStore.getBoolean("first_login_set_pwd", true);
            }
        }
        return true;
    }

    public static void clearFirstLoginPasswordFlag() {
        StoreFactory factory = TaurusSdk.getService(StoreFactory.class);
        factory.create(null).putBoolean2("first_login_set_pwd", false);
    }

}
