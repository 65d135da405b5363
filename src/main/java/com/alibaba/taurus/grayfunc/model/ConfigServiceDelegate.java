package com.alibaba.taurus.grayfunc.model;

import java.util.Map;

/**
 * Callbacks of the gray function config service: a changed config group and the start result.
 */
public interface ConfigServiceDelegate {

    void onConfigChanged(int configType, String appId, Map<String, String> configItems);

    void onConfigServiceStartedSuccess();

    void onConfigServiceStartedFailure(int errorCode, String errorMsg);
}
