package com.alibaba.sdk.android.settingservice;

import android.app.Application;
import android.content.Context;

/**
 * Builder-style configuration. Every setter returns an Initializer, so calls can be chained before
 * the service is used.
 */
public interface Initializer {
    /**
     * 配置Application
     * @param application 应用的application
     * @return Initializer
     */
    Initializer setApplication(Application application);
    /**
     * 配置Context
     * @param context 上下文，应用的context
     * @return Initializer
     */
    Initializer setContext(Context context);
    /**
     * 配置服务访问的host
     * @param host 服务端hostname
     * @return Initializer
     */
    Initializer setHost(String host);
    /**
     * 配置访问服务时是否使用明文通信（Http）
     * @param openHttp true为打开，false为关闭
     * @return Initializer
     */
    Initializer openHttp(boolean openHttp);
    /**
     * 配置appSecret
     * @param appSecret 加签密钥
     * @return Initializer
     */
    Initializer setAppSecret(String appSecret);
    /**
     * 配置应用使用的SDK版本
     * @param sdkVersion sdk版本
     * @return Initializer
     */
    Initializer setSdkVersion(String sdkVersion);
}
