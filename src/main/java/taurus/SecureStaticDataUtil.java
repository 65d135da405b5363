/*
 * Decrypts a static data entry through the SecurityGuard static encryption component and
 * Base64-decodes the result into bytes; a null result or any exception gives null.
 */
package taurus;

import android.util.Base64;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class SecureStaticDataUtil {
    public static byte[] decryptStaticBytes(int i, String str, String str2) {
        byte[] bArr = null;
        try {
            String staticSafeDecrypt = SecurityGuardManager.getInstance(AppContext2.getInstance().getApplication()).getStaticDataEncryptComp().staticSafeDecrypt(i, str, str2);
            if (staticSafeDecrypt != null) {
                // Flag 0 is Base64.DEFAULT.
                bArr = Base64.decode(staticSafeDecrypt, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bArr;
    }
}
