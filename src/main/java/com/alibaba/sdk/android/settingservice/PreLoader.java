package com.alibaba.sdk.android.settingservice;

/**
 * Service names are collected through addPreloadService, which chains, and then preload runs.
 */
public interface PreLoader {
    /**
     * 添加一个预加载配置服务的名字。
     * @param service 服务名字
     * @return PreLoader
     */
    public PreLoader addPreloadService(String service);
    /**
     * 执行预加载
     */
    public void preload();

}
