/*
 * Describes a SAML2 H5 login route for one idp value and its five display text keys, with type
 * fixed to LoginType.SAML2_H5. Its constructor is internal, so code outside the module gets
 * instances only from helpers such as RouterMetaJsonObject.toRouterMeta. toJsonObject writes the
 * same fields that the SAML2_H5 branch there reads back. equals and hashCode compare by value over
 * those fields.
 */
package com.alibaba.taurus.account.kit.login.model

class Saml2H5RouterMeta internal constructor(
    val idp: String,
    aliasKey: String,
    loginIconKey: String,
    loginTextKey: String,
    welcomeTitleKey: String,
    welcomeContentKey: String
) :
    BaseH5RouterMeta(
        LoginType.SAML2_H5,
        aliasKey,
        loginIconKey,
        loginTextKey,
        welcomeTitleKey,
        welcomeContentKey
    ) {
    /**
     * Sets type to "SAML2_H5" through type.name, which is the exact string that LoginType.valueOf
     * needs when the object is read back. support, login_identifier and more_login_title stay
     * empty.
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

    /**
     * The type check is on this exact class, so an OAuth2H5RouterMeta with the same field values
     * is never equal to it.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Saml2H5RouterMeta) {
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
     * Mixes the same fields that equals checks, so equal instances hash alike; the multiply by 31
     * wraps silently on Int overflow.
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
