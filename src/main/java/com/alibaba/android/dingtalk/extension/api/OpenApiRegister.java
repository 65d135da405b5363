package com.alibaba.android.dingtalk.extension.api;

import java.util.List;

/**
 * A plugin that hands the open API modules it provides to OpenApiManager.
 */
public interface OpenApiRegister {
    List<OpenApiModule> getOpenApis();
}
