/*
 * Wraps the SecurityGuardManager dynamic data component. decrypt and encrypt pass a string through
 * it, using the context from AppContextHolder2, and the two item helpers rewrite menu-item keys in
 * place. Null or empty input comes back unchanged. A missing manager or component, or any
 * exception, yields null, so callers must handle a null result for non-empty input.
 */
package taurus;

import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

public class DynamicDataCrypto {

    public static String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        try {
            // Needs AppContextHolder2.init to have run, since the stored context is passed to
            // getInstance unchecked.
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContextHolder2.getContext());
            if (securityGuardManager != null) {
                IDynamicDataEncryptComponent iDynamicDataEncryptComponent = securityGuardManager.getDynamicDataEncryptComp();
                if (iDynamicDataEncryptComponent != null) {
                    return iDynamicDataEncryptComponent.dynamicDecryptDDp(data);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static String encrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContextHolder2.getContext());
            if (securityGuardManager != null) {
                IDynamicDataEncryptComponent iDynamicDataEncryptComponent = securityGuardManager.getDynamicDataEncryptComp();
                if (iDynamicDataEncryptComponent != null) {
                    return iDynamicDataEncryptComponent.dynamicEncryptDDp(data);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static ChatMenuItemData decryptMenuItem(ChatMenuItemData chatMenuItemData) {
        if (chatMenuItemData == null) return null;

        // A null or empty key stays as it is, and a failed call sets the key to null; the same
        // object is returned, not a new one.
        chatMenuItemData.setKey(encrypt(chatMenuItemData.getKey()));

        return chatMenuItemData;
    }

    public static ChatMsgMenuItemData decryptMsgMenuItem(ChatMsgMenuItemData chatMsgMenuItemData) {
        if (chatMsgMenuItemData == null) return null;
        chatMsgMenuItemData.setKey(encrypt(chatMsgMenuItemData.getKey()));

        // The nested menu context is rewritten only when it is a ChatMenuItemData; any other
        // context type is left untouched.
        if(chatMsgMenuItemData.getMenuContext() instanceof  ChatMenuItemData){
            decryptMenuItem((ChatMenuItemData) chatMsgMenuItemData.getMenuContext());
        }

        return chatMsgMenuItemData;
    }
}
