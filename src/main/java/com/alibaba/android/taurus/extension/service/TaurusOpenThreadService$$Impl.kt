package com.alibaba.android.taurus.extension.service

import taurus.RawConfig
import taurus.RawConfigHolder

open class `TaurusOpenThreadService$$Impl` : TaurusOpenThreadService(), RawConfigHolder {

    /**
     * Starts null and holds whatever RawConfig is assigned through RawConfigHolder.
     */
    override var rawConfig: RawConfig? = null
}
