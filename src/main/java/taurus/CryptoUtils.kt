/*
 * Decrypts Base64 text with AES in CBC mode, and turns strings into lowercase hex SHA-1 digests;
 * the two paths share no state.
 */
package taurus

import android.util.Base64
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CryptoUtils {
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The key's UTF-8 bytes are used as the raw AES key, so their count must be 16, 24 or 32 or
     * init throws InvalidKeyException. The IV is a new array of the cipher's block size, and the
     * plaintext is decoded with the platform default charset.
     */
    fun decrypt(key: String, content: String): String {
        return SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES").let { aesKey ->
            Cipher.getInstance("AES/CBC/PKCS5Padding").let { cipher ->
                cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(ByteArray(cipher.blockSize)))
                String(cipher.doFinal(Base64.decode(content.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)))
            }
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    fun sha1(strText: String): String {
        return hexDigest(strText, "SHA-1")
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun hexDigest(s: String, algorithm: String): String {
        // Empty input returns an empty string without hashing.
        if (s.isNotEmpty()) {
            val resHex = StringBuffer()
            val md = MessageDigest.getInstance(algorithm)
            val resByte = md.apply { update(s.toByteArray()) }.digest()
            for (b in resByte) {
                // Masking with 0xff reads the byte as unsigned, and a single digit gets a leading
                // zero. Byte -1 gives "ff" and byte 5 gives "05", so each byte yields exactly two
                // characters.
                val hex = Integer.toHexString(0xff and b.toInt())
                if (hex.length == 1) resHex.append('0')
                resHex.append(hex)
            }
            return resHex.toString()
        }
        return ""
    }

    companion object
}
