/*
 * Bridges navigation requests made through NavigatorRepository2 to callers and keeps each user's
 * navigation in shared preferences under cache_navigator. fetchNavigatorList and fetchBadgeList
 * wrap the caller's callback in adapters that also log and report errors. fetchNavigatorLiveData
 * passes the fixed and expanded id lists to NavigatorRepository2.saveNavigator and publishes
 * FETCH, then SUCCESS or FAIL, caching the returned TotalNavigator on success. loadCachedNavigator
 * accepts either the NavigatorData JSON from saveNavigator or that TotalNavigator JSON.
 * loadDefaultNavigator parses a bundled asset, and the NavigatorData paths share
 * parseNavigatorData, parseItemList and parseItem.
 */
package taurus

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.home.server.bean.NavigatorListResponse
import com.alibaba.taurus.home.server.bean.TotalNavigator
import com.alibaba.taurus.home.viewmodel.FetchDataState
import com.alibaba.taurus.home.viewmodel.NavigatorData
import com.alibaba.taurus.home.viewmodel.NavigatorItemData
import com.alibaba.taurus.navigator.bean.NavigatorBadgeData

/**
 * 导航相关数据同步到本地等
 *
 */
class NavigatorRepository {
    companion object

    fun fetchNavigatorList(defaultNavigationItemIds: List<String>, extendNavigationItemIds: List<String>, callback: SignCallback<NavigatorListResponse>) {
        NavigatorRepository2().fetchNavigatorList(defaultNavigationItemIds, extendNavigationItemIds, NavigatorListCallback(callback))
    }

    fun fetchBadgeList(appIdList: List<String>, callback: SignCallback<NavigatorBadgeData>) {
        NavigatorRepository2().fetchBadges(appIdList, NavigatorBadgeCallback(callback))
    }


    /**
     * Writes synchronously with commit under the user's preferences; loadCachedNavigator first
     * reads this back expecting fixedData and expandData arrays.
     */
    fun saveNavigator(userId: String, _navigatorData: NavigatorData) {
        val sharedPref = SharedPrefsFactory.open(TaurusManager.getApplication(), userId)
        val data = JSON.toJSONString(_navigatorData)
        sharedPref.edit().putString("cache_navigator", data).commit()
    }

    fun loadDefaultNavigator(): NavigatorData {
        // The !! and the asset read sit outside the try, so a missing ConfigService throws to the
        // caller instead of yielding empty data.
        val configService = TaurusSdk.getService(ConfigService::class.java)!!

        val localNavigatorData = configService.readAssetString(TaurusManager.getApplication(), "taurus/home/custom_navigator.json")
        return try {
            val navigationJsonObj = JSON.parseObject(localNavigatorData, JSONObject::class.java)
            parseNavigatorData(navigationJsonObj)
        } catch (exception: Exception) {
            TaurusLogger.errorWithThrowable("Navigator", "loadDefaultNavigator ", "navigator parse error", exception)
            NavigatorData(mutableListOf(), mutableListOf())
        }
    }

    fun loadCachedNavigator(userId: String): NavigatorData? {
        val sharedPref = SharedPrefsFactory.open(TaurusManager.getApplication(), userId)
        // Nothing cached gives an empty string. When both parse attempts throw, the method returns
        // null, so callers must handle a missing cache.
        val data = sharedPref.getString("cache_navigator", "")
        return try {
            val navigationJsonObj = JSON.parseObject(data, JSONObject::class.java)
            parseNavigatorData(navigationJsonObj)
        } catch (e: Exception) {
            // Second shape: the TotalNavigator JSON that NavigatorUpdateCallback stores, converted
            // through its navigationItem.
            try {
                val totalNavigator = JSON.parseObject(data, TotalNavigator::class.java)
                totalNavigator.navigationItem.toNavigatorData()
            } catch (ex: Exception) {
                null
            }
        }
    }

    /**
     * Setting value requires the main thread, so this must be called there, and
     * NavigatorUpdateCallback's results must arrive there too. Observers see FETCH first, then
     * SUCCESS or FAIL.
     */
    fun fetchNavigatorLiveData(userId: String, fixedIdList: List<String>, expandIdList: List<String>): LiveData<RemoteData<TotalNavigator>> {
        val liveData = MutableLiveData<RemoteData<TotalNavigator>>()
        liveData.value = RemoteData(null, null, FetchDataState.FETCH)

        NavigatorRepository2().saveNavigator(fixedIdList, expandIdList, NavigatorUpdateCallback(liveData, userId))

        return liveData
    }


    private fun parseNavigatorData(navigationJsonObj: JSONObject): NavigatorData {
        return NavigatorData(parseItemList(navigationJsonObj.getJSONArray("fixedData")), parseItemList(navigationJsonObj.getJSONArray("expandData")))
    }

    private fun parseItemList(itemJsonArray: JSONArray): MutableList<NavigatorItemData> {
        val dataList = mutableListOf<NavigatorItemData>()
        for (index in 0 until (itemJsonArray.size)) {
            val itemJsonObj = itemJsonArray.getJSONObject(index)
            dataList.add(parseItem(itemJsonObj))
        }
        return dataList
    }

    /**
     * Missing strings become empty, except url, appId and schema, which may stay null. Missing
     * booleans default to false for deletable, needVPN, defaultSelected and aiAgent, and to true
     * for the rest.
     */
    private fun parseItem(itemJsonObj: JSONObject): NavigatorItemData {
        val id = itemJsonObj.getString("id") ?: ""
        val name = itemJsonObj.getString("name") ?: ""
        val type = itemJsonObj.getString("type") ?: ""
        // 优先取icon字段，为空时回退到iconUrl
        var icon = itemJsonObj.getString("icon") ?: ""
        // Example: an empty icon with iconUrl a.png gives a.png; with both absent the icon stays
        // an empty string.
        if (TextUtils.isEmpty(icon)) {
            icon = itemJsonObj.getString("iconUrl") ?: ""
        }
        val deletable = itemJsonObj.getBoolean("deletable") ?: false
        var deletableFromMainTab = itemJsonObj.getBoolean("deletableFromMainTab") ?: true
        val url = itemJsonObj.getString("url")
        val appId = itemJsonObj.getString("appId")
        val schema = itemJsonObj.getString("schema")
        val needVPN = itemJsonObj.getBoolean("needVPN") ?: false
        val enableShowNav = itemJsonObj.getBoolean("enableShowNav") ?: true
        val defaultSelected = itemJsonObj.getBoolean("defaultSelected") ?: false
        val enableMoveToDefaultNavigation = itemJsonObj.getBoolean("enableMoveToDefaultNavigation") ?: true
        val enableMoveToExtendsNavigation = itemJsonObj.getBoolean("enableMoveToExtendsNavigation") ?: true
        val aiAgent = itemJsonObj.getBoolean("aiAgent") ?: false
        // A missing field makes the null cast throw, and any other failure also falls back, after
        // logging, to an empty map.
        val aiAgentExtensions: HashMap<String, String> = try {
            HashMap(itemJsonObj.getJSONObject("aiAgentExtensions") as MutableMap<String, String>)
        } catch (e: Exception) {
            LauncherLogger.logInfo("NavigatorDataRepository", "aiAgentExtensions parse error:" + itemJsonObj.getString("aiAgentExtensions") + "==errorMsg:" + e.message)
            HashMap<String, String>()
        }

        return NavigatorItemData(id, name, type, icon, deletable, deletableFromMainTab, url, appId, schema, needVPN, enableShowNav, defaultSelected, enableMoveToDefaultNavigation, enableMoveToExtendsNavigation, aiAgent, aiAgentExtensions)
    }

    /**
     * Passes success straight through. On error it notifies the caller first, then logs the
     * failure and reports it through NavigatorUtils.navigateTo tagged fetch_user_nav_list.
     */
    class NavigatorListCallback(private val callback: SignCallback<NavigatorListResponse>) : SimpleNetworkCallback<NavigatorListResponse>() {
        override fun onSuccess(data: NavigatorListResponse?) {
            callback.onSuccess(data)
        }

        override fun onError(error: ApiError) {
            callback.onError(error)
            NavigatorUtils.logDebug("NavigatorDataRepository", "loadRemoteNavigator errorCode = ${error.errorCode} errorMsg = ${error.errorMsg}")
            NavigatorUtils.navigateTo("fetch_user_nav_list", error.errorCode, error.errorMsg)
        }

    }

    /**
     * The cache is committed before the live data changes, so an observer reacting to SUCCESS can
     * already load the new navigation through loadCachedNavigator.
     */
    class NavigatorUpdateCallback(private val liveData: MutableLiveData<RemoteData<TotalNavigator>>, private val userId: String) : SignCallback<TotalNavigator> {
        override fun onSuccess(data: TotalNavigator) {
            val sharedPref = SharedPrefsFactory.open(TaurusManager.getApplication(), userId)
            sharedPref.edit().putString("cache_navigator", JSON.toJSONString(data)).commit()

            liveData.value = RemoteData(data, null, FetchDataState.SUCCESS)
        }

        override fun onError(error: ApiError) {
            liveData.value = RemoteData(null, RemoteError(error.errorCode, error.errorMsg), FetchDataState.FAIL)
            NavigatorUtils.logDebug("NavigatorDataRepository", "updateNavigator errorCode = ${error.errorCode} errorMsg = ${error.errorMsg}")
            NavigatorUtils.navigateTo("save_user_nav_list", error.errorCode, error.errorMsg)
        }

    }

    /**
     * A null result or a null error is dropped, so the wrapped callback is not called for it.
     */
    class NavigatorBadgeCallback(private val callback: SignCallback<NavigatorBadgeData>) : SignCallback<NavigatorBadgeData> {
        override fun onSuccess(data: NavigatorBadgeData?) {
            data?.apply {
                callback.onSuccess(this)
            }
        }

        override fun onError(error: ApiError?) {
            error?.apply {
                callback.onError(this)
                NavigatorUtils.logDebug("NavigatorDataRepository", "getAppBadgeList errorCode = $errorCode errorMsg = $errorMsg")
                NavigatorUtils.navigateTo("fetch_app_badge", errorCode, errorMsg)
            }
        }

    }

}
