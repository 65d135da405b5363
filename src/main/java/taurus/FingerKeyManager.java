package taurus;

import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.obravex.patternlock.fingerprint.FingerKeyException;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * An AES key in the Android key store that only a fingerprint unlocks; its cipher goes to the
 * fingerprint sensor as the CryptoObject.
 */
public class FingerKeyManager {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private final String keyName;
    private final KeyStore keyStore;

    public FingerKeyManager(String keyName) throws FingerKeyException {
        this.keyName = keyName;
        try {
            keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            if (!keyStore.containsAlias(keyName)) {
                createKey();
            }
        } catch (Exception e) {
            throw new FingerKeyException("fingerprint key unavailable: " + e.getMessage(), e);
        }
    }

    private void createKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        generator.generateKey();
    }

    /**
     * A cipher ready to encrypt with the key, or null when the key was invalidated (a fingerprint
     * was added or removed) or cannot be read; the key is then made anew for the next time.
     */
    public FingerprintManager.CryptoObject getCryptoObject() {
        try {
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return new FingerprintManager.CryptoObject(cipher);
        } catch (Exception e) {
            try {
                keyStore.deleteEntry(keyName);
                createKey();
            } catch (Exception ignored) {
                // the next call tries again
            }
            return null;
        }
    }
}
