package cn.norvavio.moffice.plugin.sign;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * Opens the server's signed sign data with the plugin's RSA public key.
 */
final class RsaUtil {

    private RsaUtil() {
    }

    /**
     * Decrypts Base64 {@code data}, signed block by block with the private key (PKCS#1 v1.5),
     * with {@code key}; the UTF-8 text, or null when it can't be opened.
     */
    static String decrypt(String data, PublicKey key) {
        try {
            byte[] bytes = Base64Util.decode(data);
            int block = ((RSAPublicKey) key).getModulus().bitLength() / 8;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < bytes.length; offset += block) {
                out.write(cipher.doFinal(bytes, offset, Math.min(block, bytes.length - offset)));
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
