/*
 * Subclass of TaurusOpenPermissionService that also stores a RawConfig, handed in and read back
 * through the RawConfigHolder setter and getter.
 */
package com.alibaba.android.taurus.extension.service

import taurus.RawConfig
import taurus.RawConfigHolder

open class `TaurusOpenPermissionService$$Impl` : TaurusOpenPermissionService(), RawConfigHolder {

    private var rawConfig: RawConfig? = null
    override fun getRawConfig(): RawConfig? = rawConfig
    override fun setRawConfig(rawConfig: RawConfig?) { this.rawConfig = rawConfig }
}
