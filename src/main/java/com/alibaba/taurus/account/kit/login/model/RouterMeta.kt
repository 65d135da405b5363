/*
 * Base route meta: fixed LoginType, JSON-object form, preferability flag.
 */
package com.alibaba.taurus.account.kit.login.model

import java.io.Serializable

abstract class RouterMeta(val type: LoginType) : Serializable {
    abstract fun toJsonObject(): RouterMetaJsonObject
    abstract fun canBePreferred(): Boolean
}
