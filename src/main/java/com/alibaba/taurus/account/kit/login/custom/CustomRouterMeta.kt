/*
 * Describes one custom login option for the login router; it is keyed by its login identifier.
 */
package com.alibaba.taurus.account.kit.login.custom

import com.alibaba.taurus.account.kit.login.model.LoginType
import com.alibaba.taurus.account.kit.login.model.RouterMeta
import com.alibaba.taurus.account.kit.login.model.RouterMetaJsonObject

class CustomRouterMeta(val loginIdentifier: String, val moreLoginTitle: String = "", val canBePreferred: Boolean = true) : RouterMeta(LoginType.CUSTOM) {

    override fun canBePreferred(): Boolean {
        return canBePreferred
    }

    /**
     * Only the identifier takes part in equality and hashing. Two metas that differ just in title
     * or preference flag count as the same login.
     */
    override fun equals(other: Any?): Boolean {
        return other is CustomRouterMeta
                && other.loginIdentifier == this.loginIdentifier
    }

    override fun hashCode(): Int {
        return loginIdentifier.hashCode()
    }

    /**
     * Writes the type name and every constructor field into the JSON holder under snake_case keys.
     */
    override fun toJsonObject(): RouterMetaJsonObject {
        return RouterMetaJsonObject().apply {
            type = this@CustomRouterMeta.type.name
            login_identifier = loginIdentifier
            more_login_title = moreLoginTitle
            can_be_preferred = canBePreferred
        }
    }

}
