package com.alibaba.dingtalk.gaea.config;

import taurus.ConfigValueListener;

/**
 * Gaea 配置变更监听，按 module 与 key 注册；变更时以 key 与新值回调 onConfigChanged。
 */
public interface ConfigChangeListener extends ConfigValueListener {
}
