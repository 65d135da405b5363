package taurus;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a zero IV and the UTF-8 key text as key; the cipher text is Base64
 * without line breaks. This is the scheme CryptoUtils.decrypt reads back.
 */
public class AesUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * A null content stays null.
     */
    public static String encrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("aes encrypt failed", e);
        }
    }

    /**
     * Reads back raw cipher bytes (already Base64-decoded) made with the same scheme; null when the
     * bytes are null or do not decrypt with the key.
     */
    public static String decrypt(byte[] content, String key) {
        if (content == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(content), UTF_8);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Reads back the Base64 text that encrypt made; null when it is null or does not decrypt with
     * the key.
     */
    public static String decrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        return decrypt(Base64.decode(content, Base64.NO_WRAP), key);
    }

    private static Cipher createCipher(int mode, String key) throws GeneralSecurityException {
        SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, aesKey, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher;
    }
}
