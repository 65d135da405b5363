/*
 * Secret-module contract: synchronous encrypt, decrypt, sign and verify on byte arrays, plus async
 * variants that report through SignCallback or SecretCallback. It also covers callback
 * registration and key and state queries. DingSecretManager reads isReady for isServiceActive and
 * calls encryptWithGk when metadata names the GK method.
 */
package taurus;

public interface SecretService {

    byte[] encryptBytes(String decrypt, byte[] plainText);

    byte[] decryptBytes(String decrypt, byte[] cryptText);

    CryptoResult signBytes(final String subId, final byte[] bytes);

    boolean verifySignature(final String subId, final byte[] cryptText);


    CryptoResult encryptWithGk(final int type, final String keyId, final byte[] plainText, final String cid, final String bizId);

    void encryptAsyncWithResult(final int type, final String keyId, final byte[] plainText, final String cid, final String bizId, final SignCallback<CryptoResult> callback);


    void encryptAsync(int type, final String cid, final String keyId, final String plainText, final SignCallback<CryptoResult> callback);

    void encryptAsyncCallback(int type, final String cid, final String keyId, final String plainText, final SecretCallback callback);

    void decryptAsync(String someId, String keyId, byte[] plainText, final SignCallback callback);

    CryptoResult encryptWithKeyPair(String someId, byte[] someBytes, byte[] cwk);

    /**
     * registerCallback ties a callback to a category, while addCallback and removeCallback manage
     * callbacks without one.
     */
    void registerCallback(String category, SecretCallback callback);

    void addCallback(SecretCallback callback);

    void removeCallback(SecretCallback callback);

    AclSecretResult getAcl();

    AclSecretResult getCwkResult();

    String getKeyInfo(String category);

    int getVersion();

    boolean checkKeyValid(String a, String b, String c);

    boolean isReady();
}
