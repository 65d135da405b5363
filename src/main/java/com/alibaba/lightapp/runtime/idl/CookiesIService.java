/*
 * Declares one call that delivers a CookieModel, a userbase idl model, for the given clientId.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.android.dingtalk.userbase.idl.CookieModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface CookiesIService extends ServiceBase {
    /*鉴权用的*/
    void getAuthorizeCookie(String clientId,ServiceCallback<CookieModel> callback);
}
