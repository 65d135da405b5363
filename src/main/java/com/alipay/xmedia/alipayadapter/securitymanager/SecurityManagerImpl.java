/*
 * Provides the media module's security functions by delegating to host services. The user id and
 * RPC auth go through the AuthService found in the micro application context, stored keys come
 * from the security guard's static data store, and signatures come from SecuritySigner. The class
 * has no fields and fetches these services on each call, so calls may come in any order. Key and
 * signature lookups catch failures and return null or an empty string instead of throwing.
 */
package com.alipay.xmedia.alipayadapter.securitymanager;

import android.os.Bundle;

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.xmedia.alipayadapter.AlipayUtils;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.anonation.XMediaService;
import com.alipay.xmedia.serviceapi.securityauth.APMSecurityAuth;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import taurus.SecuritySigner;

@XMediaService
public class SecurityManagerImpl implements APMSecurityAuth{

    @Override
    public String getAuthUid() {
        // A missing service or missing user info gives a null uid rather than an exception;
        // getUserInfo() is called twice, once for the check and once for the read.
        AuthService authService = (AuthService) AlipayUtils.getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());
        String uid = null;
        if(authService != null && authService.getUserInfo() != null) {
            uid = authService.getUserInfo().getUserId();
        }
        return uid;
    }

    @Override
    public void rpcAuth() {
        AuthService authService = (AuthService) AlipayUtils.getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());
        Bundle bundle = new Bundle();
        // The bundle asks for a direct auth and tags the request's login source as the multimedia
        // module.
        bundle.putBoolean("directAuth", true);
        bundle.putString("LoginSource", "APMultiMedia");
        authService.rpcAuth(bundle);
    }

    @Override
    public String getSecurityKey(String key) {
        try {
            // Two empty outcomes: null when the guard manager or its static data store is
            // unavailable, and an empty string when any Throwable is thrown on the way.
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppUtils.getApplicationContext());

            if (securityGuardManager == null) {
                return null;
            }
            IStaticDataStoreComponent staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
            if (staticDataStoreComp == null) {
                return null;
            }
            return staticDataStoreComp.getExtraData(key);
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public String genSignature(String appkey, String content) {
        String sign = "";
        try {
            // The inner catch handles any Exception, including a null signResult, and falls
            // through to return sign, which stays empty unless signing succeeded; the outer catch
            // handles Errors and other Throwables, also returning empty.
            try {
                SignRequest signRequest = new SignRequest();
                signRequest.appkey = appkey;
                signRequest.content = content;
                SignResult signResult = SecuritySigner.sign(signRequest);
                if (signResult.isSuccess()){
                    sign = signResult.sign;
                }else {
                    // On a failed result only the result's color is logged, and the empty default
                    // is returned.
                    Logger.E("SecurityManagerImpl-MpaasSecurityUtil.signature color = ", signResult.color);
                }

            }catch (Exception e) {
                Logger.E("SecurityManager",e ,"genSignature exp ");
            }
            return sign;
        } catch (Throwable e) {
            Logger.E("SecurityManager",e ,"genSignature exp");
            return "";
        }
    }

}
