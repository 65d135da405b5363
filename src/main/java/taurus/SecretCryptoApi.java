/*
 * Operations that return AclSecretResult: message creation and parsing, request building, and
 * byte-level encrypt and decrypt with or without an explicit key.
 * DingSecretManager.decryptWithMeta calls encryptWithMetaAndKey for the H5K method.
 */
package taurus;

import java.util.List;

public interface SecretCryptoApi {
    public AclSecretResult newMessage();
    public AclSecretResult encryptWithKeys(int aclHeaderOffset, byte[] aclHeaderBytes,  byte[] aclBodyBytes, byte[] cwkBytes);
    public AclSecretResult encryptWithParams(String category, int weight, String algo, int keySize, byte[] someBytes);
    /**
     * timeSequence is a list of TimeRange start and end pairs.
     */
    public AclSecretResult buildRequest(String appId, boolean isDev, List<TimeRange> timeSequence, String subject);
    public AclSecretResult parseMessage(byte[] bytes);
    public AclSecretResult encryptWithMeta(byte[] meta, String category, String algo, int keyNum);
    public AclSecretResult encryptWithMetaAndKey(byte[] meta, String category, String algo, int keyNum, byte[] key);
    public AclSecretResult encryptBytes(byte[] data, byte[] cwk);
    public AclSecretResult decryptBytes(byte[] encryptData);
    public AclSecretResult decryptWithKey( byte[] data, byte[] cwk);
}
