package com.alibaba.android.dingtalk.extension.service;

/**
 * Marks a service that bundles look up by its class through BundleServiceManager.
 */
public interface IService {
}
