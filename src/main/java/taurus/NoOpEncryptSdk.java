/*
 * CryptoProvider that performs no cryptography and reports the NO_VALID_ENCRYPT_SDK error wherever
 * the interface allows one. Callback methods call onException at once, synchronous encrypt and
 * decrypt methods throw, checks return false, and lookups return null or an empty string. Nothing
 * is stored, so every call behaves the same whatever the order.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;

/**
 * No Op Implementation when actual implementation does not exist
 *
 */
 public class NoOpEncryptSdk implements CryptoProvider {

    /**
     * The callback fires before this method returns; with a null callback the failure goes
     * unreported.
     */
    public void getKeyAsync(EncryptParams encryptParams, String eccPubKey, DownloadCallback<String> callback) {
        if (callback != null) {
            callback.onException(EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getCodeString(),
                    EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getMsg());
        }
    }

    public void setKeyAsync(EncryptParams encryptParams, String eccPubKey, String key, DownloadCallback<Void> callback) {
        if (callback != null) {
            callback.onException(EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getCodeString(),
                    EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getMsg());
        }
    }

    @Override
    public void encryptBytesAsync(EncryptParams encryptParams, byte[] content, DownloadCallback<byte[]> callback) {
        if (callback != null) {
            callback.onException(EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getCodeString(),
                    EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getMsg());
        }
    }

    /**
     * Every signature and key check fails by returning false.
     */
    public boolean checkKey(EncryptParams encryptParams, String signed, String signature) {
        return false;
    }

    public boolean verify(EncryptParams encryptParams, String content, String signature) {
        return false;
    }

    public boolean verifyBytes(EncryptParams encryptParams, byte[] content) {
        return false;
    }

    /**
     * Unlike the other checks, this one reports every key as valid.
     */
    public boolean isValidKey(String key) {
        return true;
    }

    @Override
    public byte[] encryptBytes(EncryptParams encryptParams, byte[] content) {
        // Returns null rather than throwing, so callers must check the result.
        return null;
    }

    /**
     * Token, key, cached key and hash lookups return an empty string, while the per-party and cid
     * lookups return null, so callers must handle both.
     */
    public String getToken(EncryptParams encryptParams) {
        return "";
    }

    public String getTokenFor(EncryptParams encryptParams, String eccPubKey) {
        return null;
    }

    public String getKey(EncryptParams encryptParams) {
        return "";
    }

    public String getKeyFor(EncryptParams encryptParams, String otherEccPubKey) {
        return null;
    }

    public String getCachedKey(String key, long keyTime) {
        return "";
    }

    public String getHash(String content) {
        return "";
    }

    @Override
    public String getKey(String cid, long time) {
        return null;
    }

    @Override
    public boolean isSupported(String cid) {
        return false;
    }

    @Override
    public String getKeyInfo(String cid) {
        return null;
    }

    @Override
    public String getFeatureCid(EncryptParams encryptParams) {
        return null;
    }

    @Override
    public String getCid(EncryptParams encryptParams) {
        return null;
    }

    @Override
    public String encryptText(EncryptParams encryptParams, String strToEncrypt) throws EncryptSdkException {
        // Synchronous text and file operations fail by throwing the same code and message that the
        // callbacks receive.
        throw noValidSdk();
    }

    @Override
    public boolean encryptFile(EncryptParams encryptParams, String srcPath, String destPath) throws EncryptSdkException {
        throw noValidSdk();
    }

    @Override
    public String decryptText(EncryptParams encryptParams, String strToEncrypt) throws EncryptSdkException {
        throw noValidSdk();
    }

    @Override
    public void encryptTextAsync(EncryptParams encryptParams, String data, DownloadCallback<String> asyncCallback) {
        if (asyncCallback != null) {
            asyncCallback.onException(EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getCodeString(),
                    EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getMsg());
        }
    }

    @Override
    public boolean isEncryptedData(EncryptParams encryptParams, byte[] bytes) {
        // No byte array is ever recognized as encrypted data.
        return false;
    }

    @Override
    public boolean decryptFile(EncryptParams encryptParams, String srcPath, String destPath) throws EncryptSdkException {
        throw noValidSdk();
    }

    @Override
    public void decryptFileAsync(EncryptParams encryptParams, String srcPath, String destPath, DownloadCallback<Void> downloadCallback) {
        if (downloadCallback != null) {
            downloadCallback.onException(EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getCodeString(),
                    EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getMsg());
        }
    }

    /**
     * Builds a fresh exception on each call, so each throw carries its own stack trace.
     */
    private static EncryptSdkException noValidSdk() {
        return new EncryptSdkException(EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getCodeString(),
                EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getMsg());
    }

}
