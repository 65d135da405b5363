package com.alibaba.taurus.account.kit.login.oauth2

import com.alibaba.taurus.account.kit.login.model.LoginType
import com.alibaba.taurus.account.kit.login.model.RouterMeta
import com.alibaba.taurus.account.kit.login.model.RouterMetaJsonObject

/**
 * OAuth2 login route, served by an Oauth2LoginExtensionPoint plugin. It carries no settings of its own.
 */
class Oauth2LoginMeta : RouterMeta(LoginType.OAUTH2) {
    // Like the other built-in routes it may be moved to the front of the login list.
    override fun canBePreferred() = true

    override fun toJsonObject(): RouterMetaJsonObject {
        val jsonObject = RouterMetaJsonObject()
        jsonObject.type = type.name
        return jsonObject
    }

    override fun toString(): String {
        return "{type=" + type + ", canBePreferred=" + canBePreferred() + '}'
    }

    /**
     * Carries no fields, so any two instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Oauth2LoginMeta
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }
}
