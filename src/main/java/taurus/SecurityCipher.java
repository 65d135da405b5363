package taurus;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

/**
 * Encryption of the location data the app keeps: done by the security guard's data encryption
 * with this device's key; null when the component is not there or the text can't be handled.
 */
public final class SecurityCipher {

    private SecurityCipher() {
    }

    public static String encrypt(String content) {
        IDynamicDataEncryptComponent component = component();
        return component == null ? null : component.dynamicEncryptDDp(content);
    }

    public static String decrypt(String content) {
        IDynamicDataEncryptComponent component = component();
        return component == null ? null : component.dynamicDecryptDDp(content);
    }

    private static IDynamicDataEncryptComponent component() {
        SecurityGuardManager manager = SecurityGuardManager.getInstance(TaurusManager.getApplication());
        return manager == null ? null : manager.getDynamicDataEncryptComp();
    }
}
