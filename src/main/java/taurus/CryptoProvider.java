package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;

/**
 * The encryption engine used for messages and files of encrypted conversations: which
 * conversations it covers, their keys, and text, byte and file encryption, synchronous or with a
 * callback.
 */
public interface CryptoProvider {

    String getKey(String cid, long time);

    boolean isSupported(String cid);

    String getKeyInfo(String cid);

    String getFeatureCid(EncryptParams encryptParams);

    String getCid(EncryptParams encryptParams);

    String encryptText(EncryptParams encryptParams, String strToEncrypt) throws EncryptSdkException;

    byte[] encryptBytes(EncryptParams encryptParams, byte[] strToEncrypt) throws EncryptSdkException;

    boolean encryptFile(EncryptParams encryptParams, String srcPath, String destPath) throws EncryptSdkException;

    String decryptText(EncryptParams encryptParams, String strToEncrypt) throws EncryptSdkException;

    void encryptTextAsync(EncryptParams encryptParams, String data, DownloadCallback<String> asyncCallback);

    boolean isEncryptedData(EncryptParams encryptParams, byte[] bytes) throws EncryptSdkException;

    void encryptBytesAsync(EncryptParams encryptParams, byte[] data, DownloadCallback<byte[]> callback);

    boolean decryptFile(EncryptParams encryptParams, String srcPath, String destPath) throws EncryptSdkException;

    void decryptFileAsync(EncryptParams encryptParams, String srcPath, String destPath, DownloadCallback<Void> downloadCallback);

    /** The key of the conversation/resource the params name, looked up as getKey(cid, 0). */
    default String getKey(EncryptParams encryptParams) {
        return getKey(getCid(encryptParams), 0);
    }

    /** Whether the resource (an org's crypto resource id) is one this engine covers. */
    default boolean isBelongOrg(String resource) {
        return isSupported(resource);
    }

    /** The name of the encrypting app of the resource; null when the engine knows none. */
    default String getAppName(String resource, long appId) {
        return null;
    }

    /** The name of the org owning the resource; null when the engine knows none. */
    default String getOrgName(String resource) {
        return null;
    }

    /**
     * Decrypts bytes with the callback. An engine without byte decryption reports
     * NO_VALID_ENCRYPT_SDK.
     */
    default void decryptBytes(EncryptParams encryptParams, byte[] bytes, DownloadCallback<byte[]> callback) {
        if (callback != null) {
            callback.onException(EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getCodeString(),
                    EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getMsg());
        }
    }

    /** As isEncryptedData: whether the bytes carry this engine's encryption header. */
    default boolean canDecrypt(EncryptParams encryptParams, byte[] bytes) throws EncryptSdkException {
        return isEncryptedData(encryptParams, bytes);
    }

    /** As decryptText. */
    default String decrypt(EncryptParams encryptParams, String text) throws EncryptSdkException {
        return decryptText(encryptParams, text);
    }
}
