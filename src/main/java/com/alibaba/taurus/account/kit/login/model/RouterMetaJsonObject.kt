/*
 * Flat, mutable carrier with one field for every property any route meta can hold, so one shape
 * can be serialized for every login type. String fields default to empty and can_be_preferred
 * defaults to true, so unset fields are never null. toRouterMeta reads type to choose the concrete
 * RouterMeta and passes it only the fields that class takes. The other fields are ignored.
 */
package com.alibaba.taurus.account.kit.login.model

import com.alibaba.taurus.account.kit.login.custom.CustomRouterMeta
import com.alibaba.taurus.account.kit.login.oauth2.Oauth2LoginMeta

class RouterMetaJsonObject {
    var type: String = ""
    var support: String = ""
    var idp: String = ""
    var alias_key: String = ""
    var login_icon_key: String = ""
    var login_text_key: String = ""
    var welcome_title_key: String = ""
    var welcome_content_key: String = ""
    var login_identifier: String = ""
    var more_login_title: String = ""
    /**
     * toRouterMeta passes this flag only to CustomRouterMeta.
     */
    var can_be_preferred: Boolean = true

    override fun toString(): String {
        return "type: $type, alias: $alias_key, idp: $idp, support: $support, idp: $idp alias_key: $alias_key login_icon_key: $login_icon_key login_text_key: $login_text_key welcome_title_key: $welcome_title_key welcome_content_key: $welcome_content_key login_identifier: $login_identifier more_login_title: $more_login_title can_be_preferred: $can_be_preferred "
    }

    fun toRouterMeta(): RouterMeta {
        // valueOf throws IllegalArgumentException unless type exactly matches a LoginType constant
        // name, case included, so type must be set before this call.
        val type = LoginType.valueOf(this.type)
        val meta: RouterMeta
        // The when has no else branch and must assign meta on every path, so it has to name every
        // LoginType constant; adding a constant requires a new branch here.
        when (type) {
            LoginType.REF -> {
                meta = RefRouterMeta(support)
            }
            LoginType.FACE -> {
                meta = FaceRouterMeta()
            }
            LoginType.CA -> {
                meta = CaRouterMeta()
            }
            // H5 and SAML2_H5 read the same six fields but build different classes, so only type
            // tells the two protocols apart.
            LoginType.H5 -> {
                meta = OAuth2H5RouterMeta(
                    idp,
                    alias_key,
                    login_icon_key,
                    login_text_key,
                    welcome_title_key,
                    welcome_content_key
                )
            }
            LoginType.OAUTH2 -> {
                meta = Oauth2LoginMeta()
            }
            LoginType.SAML2_H5 -> {
                meta = Saml2H5RouterMeta(
                    idp,
                    alias_key,
                    login_icon_key,
                    login_text_key,
                    welcome_title_key,
                    welcome_content_key
                )
            }
            LoginType.CUSTOM -> {
                meta = CustomRouterMeta(login_identifier, more_login_title, can_be_preferred)
            }
        }
        return meta
    }

}
