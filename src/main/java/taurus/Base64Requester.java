package taurus;

import android.util.Base64;

public class Base64Requester {
    /**
     * Decodes with NO_WRAP, and malformed Base64 throws IllegalArgumentException before either
     * decryptor runs. Uses SecretService when the secret engine is on (DingSecretManager.isEnabled;
     * off, its decrypt answers nothing), else AesDecryptHelper, with identical arguments.
     */
    public static void requestDecoded(String cipherText, SignCallback<String> callback) {
        String key = TaurusSdk.getService(SignStep.class).getIconName();
        SecretService secret = TaurusSdk.getService(SecretService.class);
        if( secret != null && DingSecretManager.getInstance().isEnabled() ) {
            secret.decryptAsync("0", key, Base64.decode(cipherText, Base64.NO_WRAP), callback);
        }
        else {
            AesDecryptHelper.decryptAes("0", key, Base64.decode(cipherText, Base64.NO_WRAP), callback);
        }
    }
}
