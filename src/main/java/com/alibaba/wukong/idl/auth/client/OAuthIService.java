/*
 * Declares an asynchronous remote service for signing in and ending sessions. Each method takes a
 * request object and a ServiceCallback, returns void, and hands its outcome to that callback
 * instead of returning it. The four sign-in variants and refreshToken deliver a LoginResult, while
 * sendLoginSms and kick deliver Void, so they report completion only.
 */
package com.alibaba.wukong.idl.auth.client;

import com.alibaba.wukong.auth.AsyncLoginParam;
import com.alibaba.wukong.auth.LoginParam;
import com.alibaba.wukong.auth.LoginResult;
import com.alibaba.wukong.auth.RefreshTokenParam;
import com.alibaba.wukong.auth.SmsLoginParam;
import com.alibaba.wukong.auth.TokenLoginParam;
import com.laiwang.idl.AntRpcCache;
import com.laiwang.idl.NoAuth;

import taurus.IdlService;
import taurus.ServiceCallback;

public interface OAuthIService extends IdlService {

    @NoAuth
    @AntRpcCache
    void login(LoginParam loginParam, ServiceCallback<LoginResult> loginResultAsyncCall);
    @NoAuth
    @AntRpcCache
    void alogin(AsyncLoginParam loginParam, ServiceCallback<LoginResult> loginResultAsyncCall);
    @NoAuth
    @AntRpcCache
    void refreshToken(RefreshTokenParam refreshTokenParam, ServiceCallback<LoginResult> loginResultAsyncCall);
    @NoAuth
    @AntRpcCache
    void loginWithToken(TokenLoginParam loginParam, ServiceCallback<LoginResult> loginResultAsyncCall);
    @NoAuth
    @AntRpcCache
    void sendLoginSms(SmsLoginParam smsParam, ServiceCallback<Void> _return);
    @NoAuth
    @AntRpcCache
    void loginBySms(SmsLoginParam smsParam, ServiceCallback<LoginResult> loginResultAsyncCall);
    void kick(Integer sessionType, String sessionId, ServiceCallback<Void> _return);
}
