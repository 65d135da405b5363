/*
 * Holds the text-key fields shared by H5-style route metas, which can always be preferred unless a
 * subclass overrides this.
 */
package com.alibaba.taurus.account.kit.login.model

abstract class BaseH5RouterMeta internal constructor(
    type: LoginType,
    val aliasKey: String,
    val loginIconKey: String,
    val loginTextKey: String,
    val welcomeTitleKey: String,
    val welcomeContentKey: String
) : RouterMeta(type) {

    override fun canBePreferred(): Boolean {
        return true
    }
}
