/*
 * Exposes the H5 encryption and ACL operations through a lazily created singleton. Each public
 * operation asks DSecretManager for a fresh H5 request, configures it with one builder call and
 * runs execute synchronously. It then passes the response code to logResult and returns the
 * Response unchanged. A zero code counts as success and is tracked as a debug event, while any
 * other code is reported as a status carrying the code as text. No state is kept between calls.
 */
package taurus;

import com.melnorix.pillar.Response;
import com.melnorix.pillar.business.H5AppRequest;

import java.util.List;

/**
 * H5 场景下的加解密业务接口封装
 */
public class H5SecretManager {

    /**
     * The holder class delays creating the instance until getInstance first touches it, and class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final H5SecretManager instance = new H5SecretManager();
    }

    private H5SecretManager() {
        // 构造方法私有化
    }

    /**
     * Every caller shares this one instance, which has no fields, so concurrent callers share no
     * state here.
     */
    public static H5SecretManager getInstance() {
        return SingletonHolder.instance;
    }

    /*
     *********************************************ACL接口***************************************************************
     */

    /**
     * /createAcl 创建/更新一个文件(夹)的ACL，hasAclKeyId、tidUids、taurusAclTag 参数未使用
     */
    public Response createAcl(String vfsType, boolean hasAclKeyId, List<TidUid> tidUids, String taurusAclTag) {
        // Only vfsType reaches the request, together with a fixed true flag and two nulls; the
        // other three arguments have no effect.
        Response dResponse = DSecretManager.getInstance().createH5Request()
                .createKey(vfsType, true, null, null).execute();
        // The logged name matches the path in the doc comment without its leading slash, so
        // /createAcl is logged as createAcl.
        logResult("createAcl", dResponse.getCode());
        return dResponse;
    }

    /**
     * /queryResponse 查询当前Request的结果
     */
    public Response queryResponse(byte[] headerValue) {
        Response dResponse = DSecretManager.getInstance().createH5Request().checkCipherHeader(headerValue)
                .execute();
        logResult("queryResponse", dResponse.getCode());
        return dResponse;
    }

    /**
     * /requestKey 请求密钥
     */
    public Response requestKey(byte[] headerValue) {
        Response dResponse = DSecretManager.getInstance().createH5Request().handleDownload(headerValue)
                .execute();
        logResult("requestKey", dResponse.getCode());
        return dResponse;
    }

    /**
     * /symEncryptFile 对文件执行对称加密
     */
    public Response symEncryptFile(byte[] sourcePath, String pathName, String aclKeyId, int dataLength) {
        Response dResponse = DSecretManager.getInstance().createH5Request()
                .encryptWithNewHeader(sourcePath, pathName, aclKeyId, dataLength).execute();
        logResult("symEncryptFile", dResponse.getCode());
        return dResponse;
    }

    /**
     * symDecryptFile 对文件执行对称解密
     */
    public Response symDecryptFile(byte[] sourcePath, String pathName, String aclKeyId, int dataLength,
                                   byte[] headerValue) {
        Response dResponse = DSecretManager.getInstance().createH5Request()
                .decryptSegment(sourcePath, pathName, aclKeyId, dataLength, headerValue).execute();
        logResult("symDecryptFile", dResponse.getCode());
        return dResponse;
    }

    /**
     * /cipherHeaderTransform 将密文header转换成另一种header
     */
    public Response cipherHeaderTransform(H5AppRequest.CipherHeaderType toType, byte[] fromHeader, byte[] sessionId,
                                          byte[] senders) {
        Response dResponse = DSecretManager.getInstance().createH5Request()
                .processWithCipherHeaderType(toType, fromHeader, sessionId, senders).execute();
        logResult("cipherHeaderTransform", dResponse.getCode());
        return dResponse;
    }

    /**
     * /generateTempKey 生成临时密钥
     */
    public Response generateTempKey() {
        Response dResponse = DSecretManager.getInstance().createH5Request()
                .generateLocalKeyHeader().execute();
        logResult("generateTempKey", dResponse.getCode());
        return dResponse;
    }

    /**
     * /generalEncryptBuffer 通用buffer加密
     */
    public Response generalEncryptBuffer(byte[] sessionKey, byte[] buffer) {
        Response dResponse = DSecretManager.getInstance().createH5Request()
                .encryptBuffer(sessionKey, buffer).execute();
        logResult("generalEncryptBuffer", dResponse.getCode());
        return dResponse;
    }

    /**
     * 通用buffer解密
     */
    public Response generalDecryptBuffer(byte[] sessionKey, byte[] buffer) {
        Response dResponse = DSecretManager.getInstance().createH5Request()
                .decryptBuffer(sessionKey, buffer).execute();
        logResult("generalDecryptBuffer", dResponse.getCode());
        return dResponse;
    }

    /**
     * /generalEncryptFile 通用file加密
     */
    public Response generalEncryptFile(String sourceFile, int sessionKeyLen, String encryptPath, int dataLength,
                                       byte[] token) {
        Response dResponse = DSecretManager.getInstance().createH5Request()
                .thirdAppSegmentEncrypt(sourceFile, sessionKeyLen, encryptPath, dataLength, token).execute();
        logResult("generalEncryptFile", dResponse.getCode());
        return dResponse;
    }

    /**
     * Every operation calls this right after execute, and its name argument also becomes the event
     * name sent to TraceFacade.
     */
    public void logResult(String name, int code) {
        if (code != 0) {
            // A failure is logged and reported with its numeric code turned into text, so code 5
            // is reported as "5" with an empty final field.
            SecretLog.error("H5SecretManager", "H5SecretManager " + name + " errorCode = " + code);
            TraceFacade.reportStatus("security", name, String.valueOf(code), "");
        } else {
            // Success is written through SecretLog.error as well, so successful calls also appear
            // at error level in the log.
            SecretLog.error("H5SecretManager", "H5SecretManager " + name + " success.");
            TraceFacade.trackDebugEvent("security", name, null);
        }
    }
}
