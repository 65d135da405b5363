/*
 * Decrypts a byte array with a key read from a lazily obtained string store, then reports the
 * plaintext through the callback, or an error when the result is null or empty.
 */
package taurus;

public class AesDecryptHelper {
    private static StringStore securityService;

    public static void decryptAes(String text, String key, byte[] result, SignCallback callback) {
        if (callback == null) {
            return;
        }
        // The store is looked up only once a callback is present, and only until a lookup
        // succeeds; if it is still null, this throws instead of calling back.
        initService();
        StringStore stringStore = securityService;
        if (stringStore == null) {
            throw new RuntimeException("security service not init");
        }
        String aes = AesUtils.decrypt(result, stringStore.getString("aes_key"));
        if (aes == null || aes.length() == 0) {
            callback.onError(new ApiError("-1", "aes decrypt failed"));
            return;
        }
        callback.onSuccess(aes);
    }

    public static void initService() {
        if (securityService == null) {
            securityService = TaurusSdk.getService(StringStore.class);
        }
    }
}
