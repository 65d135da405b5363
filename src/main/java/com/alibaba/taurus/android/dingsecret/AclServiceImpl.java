/*
 * Implements SecretCryptoApi as a thin adapter: every method forwards its arguments to the
 * H5SecretManager singleton and turns that manager's return value into an AclSecretResult with
 * ModelConverter.toResult. Creating an instance is what makes the API available, because the
 * constructor registers it with TaurusSdk. The class holds no fields, so calls share no state
 * here. Time ranges and the integer header mode are converted with ModelConverter before they are
 * forwarded.
 */
package com.alibaba.taurus.android.dingsecret;

import java.util.List;

import taurus.AclSecretResult;
import taurus.H5SecretManager;
import taurus.ModelConverter;
import taurus.SecretCryptoApi;
import taurus.TaurusSdk;
import taurus.TimeRange;

public class AclServiceImpl implements SecretCryptoApi {

    /**
     * The constructor registers the instance with TaurusSdk as the SecretCryptoApi its callers
     * look up.
     */
    public AclServiceImpl() {
        // The class has no fields to set up, so the instance is complete when it is handed to
        // TaurusSdk.
        TaurusSdk.registerService(SecretCryptoApi.class, this);
    }

    @Override
    public AclSecretResult buildRequest(String organizationCorpId, boolean companySign, List<TimeRange> timePeriodList, String corpId) {
       // Only timePeriodList is converted, by ModelConverter.toPairs; the other three arguments
       // reach createAcl unchanged and in the same order.
       return ModelConverter.toResult(H5SecretManager.getInstance().createAcl(
               organizationCorpId,companySign,ModelConverter.toPairs(timePeriodList),corpId));
    }

    @Override
    public AclSecretResult parseMessage(byte[] content) {
         // The raw bytes go to queryResponse as they are; no copy or check happens here.
         return ModelConverter.toResult(H5SecretManager.getInstance().queryResponse(content));
    }

    @Override
    public AclSecretResult decryptBytes(byte[] cwkData) {
        // The call goes to requestKey, so the result is whatever that method returns for cwkData.
        return ModelConverter.toResult(H5SecretManager.getInstance().requestKey(cwkData));
    }

    @Override
    public AclSecretResult encryptWithMeta(byte[] inputData, String localId, String sessionId, int sessionType) {
        return ModelConverter.toResult(H5SecretManager.getInstance().symEncryptFile(inputData,
                localId,sessionId,sessionType));
    }

    @Override
    public AclSecretResult encryptWithMetaAndKey(byte[] inputData, String localId, String sessionId, int sessionType, byte[] key) {
        // The call goes to symDecryptFile, not symEncryptFile; it takes the four arguments of
        // encryptWithMeta plus key.
        return ModelConverter.toResult(H5SecretManager.getInstance().symDecryptFile(inputData,
                localId,sessionId,sessionType,key));
    }

    @Override
    public AclSecretResult encryptWithKeys(int mode, byte[] data, byte[] decryptKey, byte[] encryptKey) {
        // The integer mode is mapped by ModelConverter.toCipherHeaderType before the call, while
        // data and both keys pass through unchanged.
        return ModelConverter.toResult(H5SecretManager.getInstance().cipherHeaderTransform(ModelConverter.toCipherHeaderType(mode)
                ,data,decryptKey,encryptKey));
    }

    @Override
    public AclSecretResult newMessage() {
        // Takes no input; each call returns the converted result of generateTempKey.
        return ModelConverter.toResult(H5SecretManager.getInstance().generateTempKey());
    }

    @Override
    public AclSecretResult encryptBytes(byte[] plainData, byte[] key) {
        // This is the only method here that changes the converted result before returning it.
        AclSecretResult secretResult = ModelConverter.toResult(H5SecretManager.getInstance().generalEncryptBuffer(plainData,key));
        // The caller's key is set on the result, so callers get the key back next to the encrypted
        // output.
        secretResult.setKey(key);
        return secretResult;
    }

    @Override
    public AclSecretResult decryptWithKey(byte[] cipherData, byte[] key) {
        return ModelConverter.toResult(H5SecretManager.getInstance().generalDecryptBuffer(cipherData,key));
    }

    @Override
    public AclSecretResult encryptWithParams(String localPath, int uid, String chatId, int chatType, byte[] plainData) {
         // Arguments keep the order localPath, uid, chatId, chatType, plainData.
         return ModelConverter.toResult(H5SecretManager.getInstance().generalEncryptFile(localPath,uid,chatId,chatType,plainData));
    }
}
