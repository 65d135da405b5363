/*
 * Extends IMOpenServiceImpl with a RawConfig slot. The getter returns whatever the setter last
 * stored, and null before that.
 */
package com.alibaba.taurus.im.open

import taurus.RawConfig
import taurus.RawConfigHolder

open class `IMOpenServiceImpl$$Impl` : IMOpenServiceImpl(), RawConfigHolder {
    private var config: RawConfig? = null

    override fun getRawConfig(): RawConfig? = config

    override fun setRawConfig(rawConfig: RawConfig?) {
        config = rawConfig
    }
}
