/*
 * Base class that a bundle extends to receive application lifecycle callbacks. Each hook gets the
 * bundle's BundleContext2 and does nothing by default, so a subclass overrides only the hooks it
 * needs and must supply getBundleName.
 */
package com.alibaba.android.dingtalk.bundle

import taurus.BundleContext2

/**
 * bundle的Application生命周期回调基类.
 */
abstract class BundleApplication {

    abstract fun getBundleName(): String

    /**
     * @params bundleContext 当前bundle的[BundleContext2]
     */
    open fun onPreCreate(bundleContext: BundleContext2) {

    }
    /**
     * onCreate回调.
     * @params bundleContext 当前bundle的[BundleContext2]
     */
    open fun onCreate(bundleContext: BundleContext2) {
        
    }

    /**
     * onDestroy回调.
     * @params bundleContext 当前bundle的[BundleContext2]
     */
    open fun onDestroy(bundleContext: BundleContext2) {
        
    }

    /**
     * 进程类型：主进程，子进程，全部.
     */
    enum class ProcessName {
        MAIN, SUB, ALL
    }

}
