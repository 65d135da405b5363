package com.alibaba.android.dingtalk.openapi.web.service;

import com.alibaba.android.dingtalk.extension.service.IService;

/**
 * The web page service that bundles look up through BundleServiceManager.
 */
public interface WebService extends IService {

    void startUrl(String url);
}
