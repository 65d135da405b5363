/*
 * Chooses and launches a login screen by turning login descriptors (RouterMeta) into routers.
 * Candidates merge plugin-provided descriptors with ones from app resources, keep only those whose
 * router is available, fall back to a phone/account login and put the first preferable one in
 * front. The last preferable login is kept as JSON in a StoreFactory store and, while still
 * available, is launched ahead of that list.
 */
package taurus

import android.content.Context
import android.os.Bundle

import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpCustomLogin
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.account.kit.login.custom.CustomRouterMeta
import com.alibaba.taurus.account.kit.login.model.CaRouterMeta
import com.alibaba.taurus.account.kit.login.model.FaceRouterMeta
import com.alibaba.taurus.account.kit.login.model.LoginType
import com.alibaba.taurus.account.kit.login.model.OAuth2H5RouterMeta
import com.alibaba.taurus.account.kit.login.model.RefRouterMeta
import com.alibaba.taurus.account.kit.login.model.RouterMeta
import com.alibaba.taurus.account.kit.login.model.RouterMetaJsonObject
import com.alibaba.taurus.account.kit.login.model.Saml2H5RouterMeta
import com.alibaba.taurus.account.kit.login.oauth2.Oauth2LoginMeta

object LoginRouterManager {

    private const val TAG = "LoginRouterManager"

    fun login(context: Context) = login(context, Bundle())

    fun login(context: Context, params: Bundle) = startLogin(context, params, 0)

    /**
     * The saved login wins only if its router is still available; otherwise the head of
     * getAllRouterMetas, already ordered with the preferred entry first, is launched with the same
     * params and requestCode.
     */
    fun startLogin(context: Context, params: Bundle, requestCode: Int) {
        val lastLoginType = getLastLoginType()
        if (lastLoginType != null && getRouter(lastLoginType).isAvailable()) {
            AccountLogger.info(TAG, "getLastLoginType = $lastLoginType")
            getRouter(lastLoginType).navigate(context, params, requestCode)
        } else {
            val list = getAllRouterMetas()
            if (list.isNotEmpty()) {
                val first = list.first()
                getRouter(first).navigate(context, params, requestCode)
            } else {
                AccountLogger.error(TAG, "getAllRouterMeta return null!")
            }
        }
    }

    fun loginWith(meta: RouterMeta, context: Context, params: Bundle, requestCode: Int) {
        getRouter(meta).navigate(context, params, requestCode)
    }

    /**
     * Example: remote gives [OAUTH2, CUSTOM a] and resources give [REF, CUSTOM a, CUSTOM b]. The
     * local list wins, so OAUTH2 is dropped. CUSTOM b has no equal remote entry and is dropped
     * too, and [REF, CUSTOM a] goes to the availability filter.
     */
    fun getAllRouterMetas(): List<RouterMeta> {
        val fromConfig = ArrayList<RouterMeta>()
        val fromRemoteConfig = getRemoteRouterMetas()
        val fromLocalConfig = getLoginRouterMetas(TaurusManager.getApplication())
        // Remote descriptors are used only when resources yield nothing; otherwise non-custom
        // remote entries are ignored.
        if (fromLocalConfig.isEmpty()) {
            fromConfig.addAll(fromRemoteConfig)
        } else {
            // locally configured custom logins are only kept when they are also provided remotely
            fromConfig.addAll(fromLocalConfig.filter {
                it.type != LoginType.CUSTOM || fromRemoteConfig.contains(it)
            })
        }
        val finalList = fromConfig.filter { getRouter(it).isAvailable() }
        val validList = finalList.toMutableList()
        // The result is never empty: when nothing passes the filter, a RefRouterMeta for
        // "phone,account" is added without checking its availability.
        if (validList.isEmpty()) {
            validList.add(RefRouterMeta("phone,account"))
        }
        // Only the first preferable entry moves: [REF, CA*, FACE*] becomes [CA*, REF, FACE*],
        // where * marks canBePreferred.
        val preferredRouter = validList.firstOrNull { it.canBePreferred() }
        if (preferredRouter != null) {
            validList.remove(preferredRouter)
            validList.add(0, preferredRouter)
        }
        AccountLogger.info(TAG, "getAllRouterMeta validList = $validList")
        return validList
    }

    /**
     * Only preferable descriptors are saved; the StoreFactory service must exist here and in
     * getLastLoginType, since !! throws otherwise.
     */
    fun saveLatestLoginType(meta: RouterMeta) {
        if (meta.canBePreferred()) {
            val factory = TaurusSdk.getService(StoreFactory::class.java)
            val storeFactory = factory!!
            val store = storeFactory.create(null)
            store.putString2("KEY_LATEST_LOGIN_TYPE", JSON.toJSONString(meta))
        }
    }

    private fun getLastLoginType(): RouterMeta? {
        val factory = TaurusSdk.getService(StoreFactory::class.java)
        val storeFactory = factory!!
        val store = storeFactory.create(null)
        val lastJson = store.getString("KEY_LATEST_LOGIN_TYPE", "")
        // An empty string, the default for a missing key, means no saved login.
        val isEmpty = lastJson.length == 0
        if (isEmpty) {
            return null
        }
        return try {
            JSON.parseObject(lastJson, RouterMetaJsonObject::class.java).toRouterMeta()
        } catch (e: Exception) {
            // Unparseable JSON is removed so later calls do not fail on it again, and no saved
            // login is reported.
            store.remove2("KEY_LATEST_LOGIN_TYPE")
            AccountLogger.verboseWithThrowable(TAG, "getLastLoginType parse json error, json = $lastJson.", e)
            null
        }
    }

    /**
     * Each call builds a new router; the cast throws ClassCastException if a meta reports a type
     * its class does not match.
     */
    private fun getRouter(meta: RouterMeta): BaseRouter<*> {
        return when (meta.type) {
            LoginType.REF -> AccountLoginRouter(meta as RefRouterMeta)
            LoginType.H5 -> H5PreLoginRouter(meta as OAuth2H5RouterMeta)
            LoginType.CA -> CertLoginRouter(meta as CaRouterMeta)
            LoginType.FACE -> FaceLoginRouter(meta as FaceRouterMeta)
            LoginType.OAUTH2 -> Oauth2LoginRouter(meta as Oauth2LoginMeta)
            LoginType.SAML2_H5 -> Saml2H5Router(meta as Saml2H5RouterMeta)
            LoginType.CUSTOM -> CustomLoginRouter(meta as CustomRouterMeta)
        }
    }

    private fun getRemoteRouterMetas(): List<RouterMeta> {
        val list = ArrayList<RouterMeta>()
        val loginPlugin = ServiceLocator2.getInstance()?.getPlugin(Oauth2LoginExtensionPoint::class.java)
        // The OAuth2 descriptor is added only when the plugin exists and isRegistered reports it
        // as not registered.
        if (loginPlugin != null && !ServiceLocator2.getInstance().isRegistered(loginPlugin)) {
            list.add(Oauth2LoginMeta())
        }
        val registry = LoginConfigRegistry()
        // A null list and null entries are skipped; each enabled custom login becomes a descriptor
        // from its identifier, title and preferability.
        val custom = (registry.customLogins ?: emptyList()).filterNotNull().filter { m: EpCustomLogin ->
            m.isEnabled()
        }
        custom.forEach {
            list.add(
                    CustomRouterMeta(
                            it.loginModel.identifier,
                            it.loginModel.moreLoginTitle,
                            it.loginModel.canBePreferred
                    )
            )
        }
        val h5 = (registry.h5Plugins ?: emptyList()).filterNotNull().filter { m: ActionWithState ->
            m.isEnabled()
        }
        h5.forEach {
            // Each enabled H5 plugin gives an idp from its state badge, or empty when state or
            // badge is missing; all text and icon keys stay empty.
            val badge = it.actionState?.badge ?: ""
            list.add(
                    OAuth2H5RouterMeta(
                            idp = badge,
                            aliasKey = "",
                            loginIconKey = "",
                            loginTextKey = "",
                            welcomeTitleKey = "",
                            welcomeContentKey = ""
                    )
            )
        }
        return list
    }

    private fun getLoginRouterMetas(context: Context): List<RouterMeta> {
        // The account-config type list takes priority; the JSON string-array is read only when
        // that list is empty, including after a failure.
        return getAccountConfigRouterMetas(context).takeIf { it.isNotEmpty() }
                ?: getLocalRouterMetas(context)
    }

    private fun getAccountConfigRouterMetas(context: Context): List<RouterMeta> {
        try {
            val loginTypeArray = context.resources.getStringArray(R.array.account_config_login_loginTypes)
            val loginTypes = mutableListOf<RouterMeta>()
            for (type in loginTypeArray) {
                val jsonObject = RouterMetaJsonObject()
                // A name matching none of the seven LoginType names becomes a CUSTOM login with
                // that name as identifier: "REF" stays REF, "xyz" becomes CUSTOM with
                // login_identifier "xyz". Names toRouterMeta cannot convert are skipped.
                if (type != LoginType.REF.name &&
                        type != LoginType.H5.name &&
                        type != LoginType.CA.name &&
                        type != LoginType.FACE.name &&
                        type != LoginType.OAUTH2.name &&
                        type != LoginType.SAML2_H5.name &&
                        type != LoginType.CUSTOM.name) {
                    jsonObject.login_identifier = type
                    jsonObject.type = LoginType.CUSTOM.name
                } else {
                    jsonObject.type = type
                }
                jsonObject.toRouterMeta()?.let {
                    loginTypes.add(it)
                }
            }
            val finalList = loginTypes.toMutableList()
            val registry = LoginConfigRegistry()
            for (meta in finalList) { // 替换本地老feature配置
                if (meta.type == LoginType.H5) {
                    val h5 = meta as OAuth2H5RouterMeta
                    val h5List = registry.h5Plugins ?: emptyList<ActionWithState?>()
                    // Every H5 entry takes the badge of the same first enabled plugin as idp,
                    // keeping its own idp when none is enabled or no badge exists, and keeping all
                    // its keys.
                    val h5Opt = h5List.firstOrNull { it?.isEnabled() == true }
                    // Setting by index is not a structural change, so the running for loop stays
                    // valid; indexOf finds the first equal entry.
                    val index = finalList.indexOf(meta)
                    finalList[index] = OAuth2H5RouterMeta(
                            idp = h5Opt?.actionState?.badge ?: h5.idp,
                            aliasKey = h5.aliasKey,
                            loginIconKey = h5.loginIconKey,
                            loginTextKey = h5.loginTextKey,
                            welcomeTitleKey = h5.welcomeTitleKey,
                            welcomeContentKey = h5.welcomeContentKey
                    )
                }
            }
            return finalList
        } catch (e: Exception) {
            AccountLogger.verboseWithThrowable(TAG, "getLocalRouterMetas json error", e)
            return emptyList<RouterMeta>()
        }
    }

    // 本地 string-array 配置
    private fun getLocalRouterMetas(context: Context): List<RouterMeta> {
        try {
            val loginArray = context.resources.getStringArray(R.array.login_type_list)
            val metas = mutableListOf<RouterMeta>()
            // Each entry is one JSON object; one malformed entry makes the catch return an empty
            // list, not the entries parsed so far.
            for (json in loginArray) {
                AccountLogger.info(TAG, "loginArray json = $json")
                val jsonObject = JSON.parseObject(json, RouterMetaJsonObject::class.java)
                jsonObject.toRouterMeta()?.let {
                    metas.add(it)
                }
            }
            return metas.toMutableList()
        } catch (e: Exception) {
            AccountLogger.verboseWithThrowable(TAG, "getLocalRouterMetas json error", e)
            return emptyList<RouterMeta>()
        }
    }
}
