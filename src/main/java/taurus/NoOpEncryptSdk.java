package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;

/**
 * No Op Implementation when actual implementation does not exist
 *
 */
 public class NoOpEncryptSdk implements CryptoProvider {

    /**
     * Every async call reports NO_VALID_ENCRYPT_SDK through onException and never calls onSuccess.
     * A null callback makes the call do nothing.
     */
    @Override
    public void getKeyAsync(EncryptParams encryptParams, String eccPubKey, DownloadCallback<String> callback) {
        if (callback != null) {
            callback.onException(EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getCodeString(),
                    EncryptSdkErrorEnum.NO_VALID_ENCRYPT_SDK.getMsg());
        }
    }

    @Override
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
     * All three checks return false, so every key check and signature verification fails.
     */
    @Override
    public boolean checkKey(EncryptParams encryptParams, String signed, String signature) {
        return false;
    }

    @Override
    public boolean verify(EncryptParams encryptParams, String content, String signature) {
        return false;
    }

    @Override
    public boolean verifyBytes(EncryptParams encryptParams, byte[] content) {
        return false;
    }

    /**
     * Unlike the checks above, this always returns true.
     */
    @Override
    public boolean isValidKey(String key) {
        return true;
    }

    /**
     * Callers must handle null here and from getTokenFor and getKeyFor. The other getters return
     * an empty string instead.
     */
    @Override
    public byte[] encryptBytes(EncryptParams encryptParams, byte[] content) {
        return null;
    }

    @Override
    public String getToken(EncryptParams encryptParams) {
        return "";
    }

    @Override
    public String getTokenFor(EncryptParams encryptParams, String eccPubKey) {
        return null;
    }

    @Override
    public String getKey(EncryptParams encryptParams) {
        return "";
    }

    @Override
    public String getKeyFor(EncryptParams encryptParams, String otherEccPubKey) {
        return null;
    }

    @Override
    public String getCachedKey(String key, long keyTime) {
        return "";
    }

    @Override
    public String getHash(String content) {
        return "";
    }

}
