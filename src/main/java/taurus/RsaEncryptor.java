/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 data, cutting the input into chunks,
 * encrypting each one separately and concatenating the ciphertexts.
 */
package taurus;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用公钥分段加密消息。
 */
public class RsaEncryptor {
    /**
     * PKCS#1 v1.5 padding takes 11 bytes, so 117 is the largest plaintext chunk for a 128-byte
     * modulus; smaller keys would reject chunks this size.
     */
    private static int MAX_ENCRYPT_BLOCK = 117;

    public static byte[] encryptWithPublicKey(byte[] content, String publicKeyBase64) throws Exception {
        byte[] publicBytes = android.util.Base64.decode(publicKeyBase64, android.util.Base64.DEFAULT);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        int size = content.length, block = 0;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For example, 300 bytes give chunks at offsets 0, 117 and 234 with lengths 117, 117 and
        // 66. Empty content skips the loop and returns an empty array.
        while (size - block * MAX_ENCRYPT_BLOCK > 0) {
            byte[] res;
            if ( size - block * MAX_ENCRYPT_BLOCK> MAX_ENCRYPT_BLOCK) {
                res = cipher.doFinal(content, block*MAX_ENCRYPT_BLOCK, MAX_ENCRYPT_BLOCK);
            } else {
                res = cipher.doFinal(content, block*MAX_ENCRYPT_BLOCK, size - block* MAX_ENCRYPT_BLOCK);
            }
            out.write(res, 0, res.length);
            ++block;
        }

        byte[] encryptedData = out.toByteArray();
        out.close();

        return encryptedData;
    }

}
