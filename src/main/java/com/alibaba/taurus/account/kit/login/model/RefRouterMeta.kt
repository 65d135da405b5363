/*
 * Describes a REF login route defined by one support string, which can always be preferred. It
 * turns into a RouterMetaJsonObject with only type and support set, and toRouterMeta turns it
 * back.
 */
package com.alibaba.taurus.account.kit.login.model

class RefRouterMeta(val support: String) : RouterMeta(LoginType.REF) {
    override fun canBePreferred() = true
    override fun toJsonObject(): RouterMetaJsonObject {
        val jsonObject = RouterMetaJsonObject()
        jsonObject.type = type.name
        jsonObject.support = support
        return jsonObject
    }

    override fun toString(): String {
        return "{" +
                "type=" + type +
                ", support=" + support +
                ", canBePreferred=" + canBePreferred() +
                '}';
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is RefRouterMeta) {
            return false;
        }
        if (other.canBePreferred() == canBePreferred() &&
            other.type == type &&
            other.support == support
        ) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Combines type first and then support; equals also checks canBePreferred, but that is
        // constant true here, so equal objects still hash alike.
        return 31 * type.hashCode() + support.hashCode()
    }

}
