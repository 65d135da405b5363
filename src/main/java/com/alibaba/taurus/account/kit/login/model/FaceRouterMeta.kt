package com.alibaba.taurus.account.kit.login.model

/**
 * Face-recognition login route. It carries no settings of its own.
 */
class FaceRouterMeta : RouterMeta(LoginType.FACE) {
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
        return other is FaceRouterMeta
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }
}
