package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;

/**
 * Decrypts an encrypted file to a path with the module's encryption engine; the callback gets the
 * decrypted path.
 */
public class FileDecryptor {

    public static void decrypt(String encryptPath, final String decryptPath, final DownloadCallback<String> callback) {
        OpenEncryptModule.getInstance().getEncryptSdk().decryptFileAsync(null, encryptPath, decryptPath, new DownloadCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                if (callback != null) {
                    callback.onSuccess(decryptPath);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }
}
