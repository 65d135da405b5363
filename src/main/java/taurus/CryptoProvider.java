package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;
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
}
