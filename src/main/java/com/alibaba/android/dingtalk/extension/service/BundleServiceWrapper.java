package com.alibaba.android.dingtalk.extension.service;

/**
 * Stands between a bundle and a service: getService returns what the bundle gets in place of the
 * service, for every service class isWrapperOf claims.
 */
public interface BundleServiceWrapper<T> {

    T getService(String bundleId, T service);

    boolean isWrapperOf(Class<?> serviceClass);
}
