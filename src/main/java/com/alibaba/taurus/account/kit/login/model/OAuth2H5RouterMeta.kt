/*
 * Describes an H5 login route for one idp value and its five display text keys, with type fixed to
 * LoginType.H5. toJsonObject flattens it into a RouterMetaJsonObject, and that object's
 * toRouterMeta maps type H5 back to this class. equals and hashCode compare by value over the same
 * fields, so objects rebuilt from JSON match the originals.
 */
package com.alibaba.taurus.account.kit.login.model

class OAuth2H5RouterMeta(
    val idp: String,
    aliasKey: String,
    loginIconKey: String,
    loginTextKey: String,
    welcomeTitleKey: String,
    welcomeContentKey: String
) :
    BaseH5RouterMeta(
        LoginType.H5,
        aliasKey,
        loginIconKey,
        loginTextKey,
        welcomeTitleKey,
        welcomeContentKey
    ) {
    /**
     * Fills only the H5 fields and leaves support, login_identifier and more_login_title empty. A
     * round trip through toRouterMeta rebuilds an object that equals this one, because the H5
     * branch passes the same six fields back in the same order.
     */
    override fun toJsonObject(): RouterMetaJsonObject {
        val jsonObject = RouterMetaJsonObject()
        jsonObject.type = type.name
        jsonObject.idp = idp
        jsonObject.alias_key = aliasKey
        jsonObject.login_icon_key = loginIconKey
        jsonObject.login_text_key = loginTextKey
        jsonObject.welcome_title_key = welcomeTitleKey
        jsonObject.welcome_content_key = welcomeContentKey
        return jsonObject
    }

    override fun toString(): String {
        return "{" +
                "type=" + type +
                ", idp=" + idp +
                ", aliasKey=" + aliasKey +
                ", loginIconKey=" + loginIconKey +
                ", loginTextKey=" + loginTextKey +
                ", welcomeTitleKey=" + welcomeTitleKey +
                ", welcomeContentKey=" + welcomeContentKey +
                ", canBePreferred=" + canBePreferred() +
                '}'
    }

    override fun equals(other: Any?): Boolean {
        // The type check is on this exact class, so a Saml2H5RouterMeta with identical fields is
        // never equal to it.
        if (other == null || other !is OAuth2H5RouterMeta) {
            return false
        }
        if (other.canBePreferred() == canBePreferred() &&
            other.type == type &&
            other.idp == idp &&
            other.aliasKey == aliasKey &&
            other.loginIconKey == loginIconKey &&
            other.loginTextKey == loginTextKey &&
            other.welcomeTitleKey == welcomeTitleKey &&
            other.welcomeContentKey == welcomeContentKey
        ) {
            return true
        }
        return false
    }

    /**
     * Mixes the same fields that equals compares, so equal objects hash alike; the repeated
     * multiply by 31 wraps silently on Int overflow.
     */
    override fun hashCode(): Int {
        var result: Int = idp.hashCode()
        result = 31 * result + canBePreferred().hashCode()
        result = 31 * result + aliasKey.hashCode()
        result = 31 * result + loginIconKey.hashCode()
        result = 31 * result + loginTextKey.hashCode()
        result = 31 * result + welcomeTitleKey.hashCode()
        result = 31 * result + welcomeContentKey.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

}
