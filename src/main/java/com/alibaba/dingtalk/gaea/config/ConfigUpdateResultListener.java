package com.alibaba.dingtalk.gaea.config;

/**
 * Gaea 配置更新（updateBoolean / updateString）的结果监听。
 */
public interface ConfigUpdateResultListener {
}
