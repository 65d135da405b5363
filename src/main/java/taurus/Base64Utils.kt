/*
 * Wraps Android's Base64 with the NO_WRAP flag so that failures are logged through SecretLog
 * instead of thrown. Encoding falls back to an empty string and decoding falls back to null.
 */
package taurus

import android.util.Base64

object Base64Utils {
    private const val TAG = "Base64Utils"

    @JvmStatic
    fun encodeToBase64(bytes: ByteArray?): String {
        var encodeToString = ""
        return try {
            // The output has no line breaks; any failure is logged and returns an empty string.
            Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: Exception) {
            SecretLog.logThrowable(TAG, "safeEncodeToString error", e)
            encodeToString
        }
    }

    @JvmStatic
    fun decodeFromBase64(encoded: String?): ByteArray? {
        var decode: ByteArray? = null
        // Malformed input makes Base64.decode throw IllegalArgumentException, which lands in the
        // catch and yields null.
        return try {
            Base64.decode(encoded, Base64.NO_WRAP)
        } catch (e: Exception) {
            SecretLog.logThrowable(TAG, "safeDecode exception", e)
            decode
        }
    }
}
