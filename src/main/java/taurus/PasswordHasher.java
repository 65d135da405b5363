package taurus;

/**
 * Hashes a password (SM3, Base64) through the secret module before it is sent; the requests that
 * send it say hash_type SM3. Without the secret module there is no hash, and callers stop there.
 */
public class PasswordHasher {

    public static String hash(String password) {
        SecretService secretService = TaurusSdk.getService(SecretService.class);
        if (secretService == null || password == null) {
            return null;
        }
        return secretService.getKeyInfo(password);
    }
}
