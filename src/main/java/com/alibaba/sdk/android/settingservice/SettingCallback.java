package com.alibaba.sdk.android.settingservice;

/**
 * 异步获取配置的Callback
 * @param <T> 配置值类型
 */
public interface SettingCallback<T> {
    /**
     * 配置获取成功时的回调
     * @param key 配置key
     * @param val 配置获取的值
     */
    void onSuccess(String key, T val);

    /**
     * 配置获取失败时的回调
     */
    void onFail();
}
