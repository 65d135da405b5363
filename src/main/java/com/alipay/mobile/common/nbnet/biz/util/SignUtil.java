/*
 * Signs a content string by passing an app key and the content to SecuritySigner, then returns the
 * signature. A signer failure or any thrown error gives back an empty string, so callers must
 * treat empty as "no signature".
 */
package com.alipay.mobile.common.nbnet.biz.util;

import com.alipay.mobile.common.nbnet.biz.log.NBNetLogCat;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

import taurus.SecuritySigner;

public class SignUtil {
    /**
     * 通过默认的key来加签
     */
    public static String genSignatureWithDefaultKey(String content){
    	// Delegates to genSignature with the key from NBNetEnvUtils.c(), so it has the same
    	// empty-string-on-failure result.
    	return genSignature(NBNetEnvUtils.c(), content);
    }
    
    /**
     * 通过特殊的key来加签
     */
    public static String genSignature(String appkey, String content){
        // Stays empty unless the signer reports success, so both the failure branch and the catch
        // end up returning "".
        String sign = "";
        try {
        	SignRequest signReq = new SignRequest();
        	signReq.appkey = appkey;
        	signReq.content = content;
        	SignResult response=SecuritySigner.sign(signReq);
            if (response.isSuccess()){
                sign = response.sign;
            } else {
                NBNetLogCat.e("SignUtil", "MpaasSecurityUtil.signature color = " + response.color);
            }
        } catch (Throwable e) {
            NBNetLogCat.b("SignUtil", "genSignature exp = " + e.toString(), e);
        }
        return sign;
    }

}
