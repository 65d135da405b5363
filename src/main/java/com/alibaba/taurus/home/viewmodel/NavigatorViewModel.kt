/*
 * Keeps the navigation bar for the current url. loadNavigator publishes default or cached
 * NavigatorData at once, then asks the repository for remote data and republishes it when both
 * lists are non-empty. Every published set passes through filterValidItems, which drops items the
 * processor factory rejects and may URL-decode their urls. After each publish, badge counts for H5
 * and tiny-app items are fetched, merged into one shared map and broadcast as a single event.
 * Listeners registered in init re-request badges when a page or app closes, and update the edit
 * flag from tenant config.
 */
package com.alibaba.taurus.home.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.home.server.bean.NavigatorListResponse
import com.alibaba.taurus.navigator.bean.NavigatorBadgeData
import com.alibaba.taurus.navigator.bean.NavigatorConfigBean
import com.alibaba.taurus.navigator.bean.WebAppBadgeChangeMessage
import com.alibaba.taurus.web.message.WebAppStatusChangeMessage
import com.alibaba.taurus.web.message.WebPageStatusChangeMessage
import java.net.URLDecoder
import java.util.NoSuchElementException
import taurus.ApiError
import taurus.CombineData
import taurus.ConfigMapListener
import taurus.EventListener2
import taurus.NavigatorProcessor
import taurus.NavigatorProcessorFactories
import taurus.NavigatorProcessorModel
import taurus.NavigatorRepository
import taurus.RemoteData
import taurus.SignCallback
import taurus.TaurusLogger
import taurus.TaurusSdk
import taurus.isH5
import taurus.isTinyApp
import taurus.toNavigatorData
import taurus.toNavigatorItemDataList
import taurus.toNavigatorProcessorModel

class NavigatorViewModel : ViewModel() {

    private val repository = NavigatorRepository()
    private val processorFactory = NavigatorProcessorFactories()

    // 可编辑
    private val editEnabled = MutableLiveData<Boolean>().apply {
        // Editing starts enabled until a remote permission or the tenant config says otherwise.
        value = true
    }
    /**
     * Each edit flag value is wrapped in a fresh LiveData, so observers see the same sequence as
     * editEnabled. That includes null when a response carries no permission.
     */
    val canEdit = Transformations.switchMap(editEnabled) {
        val data = MutableLiveData<Boolean>()
        data.value = it
        data
    }

    // 当前的 url
    private var currentUrl: String? = null

    // App Badge
    private val appBadgeData = hashMapOf<String, Int>()

    /**
     * Processors handed out by findProcessor are cached here. They leave the list only through
     * disposeProcessors or onCleared.
     */
    private val processors = arrayListOf<NavigatorProcessor>()

    // url 页面关闭监听
    init {
        // A closed page is matched to a badge key by comparing the scheme, authority, host and
        // port of both urls. Path and query are ignored, so any page of the same origin refreshes
        // that key.
        TaurusSdk.addEventListener(WebPageStatusChangeMessage::class.java, object : EventListener2<WebPageStatusChangeMessage> {
            override fun onMessage(event: WebPageStatusChangeMessage) = onPageStatusChanged(event)

            private fun onPageStatusChanged(message: WebPageStatusChangeMessage) {
                if (message.pageTitle == "WebPageClose" && !TextUtils.isEmpty(message.pageId)) {
                    val closeUri = Uri.parse(message.pageId)
                    val closeHead = "${closeUri.scheme}${closeUri.authority}${closeUri.host}${closeUri.port}"

                    // first throws NoSuchElementException when no key matches, and always does on
                    // an empty map. The exception becomes null, so no request is sent.
                    val closeKey = try {
                        appBadgeData.keys.first {
                            val appUri = Uri.parse(it)
                            val appHead = "${appUri.scheme}${appUri.authority}${appUri.host}${appUri.port}"
                            closeHead == appHead
                        }
                    } catch (e: NoSuchElementException) {
                        null
                    }

                    closeKey?.run {
                        requestAppBadges(listOf(this))
                    }
                }
            }
        })
    }

    // App 关闭监听
    init {
        TaurusSdk.addEventListener(WebAppStatusChangeMessage::class.java, object : EventListener2<WebAppStatusChangeMessage> {
            override fun onMessage(event: WebAppStatusChangeMessage) = onAppStatusChanged(event)

            private fun onAppStatusChanged(message: WebAppStatusChangeMessage) {
                if (message.appName == "WebAppClose" && !TextUtils.isEmpty(message.appId)) {
                    // Only app ids that an earlier badge response put into the map are refreshed.
                    if (appBadgeData.containsKey(message.appId)) {
                        requestAppBadges(listOf(message.appId))
                    }
                }
            }
        })
    }

    // 编辑导航配置项监听
    init {
        // When ConfigService is unavailable, no config listener is registered and the edit flag
        // changes only through navigator responses.
        TaurusSdk.getService(ConfigService::class.java)?.addConfigListener("tenant_config", object : ConfigMapListener {
            // 编辑开关是否开启
            override fun onConfigChanged(namespace: String?, configs: MutableMap<String, String>) {
                configs.forEach { (key, value) ->
                    when (key) {
                        "navPermission" -> {
                            val navigatorConfigBean: NavigatorConfigBean?
                            try {
                                navigatorConfigBean = JSON.parseObject(value, NavigatorConfigBean::class.java)
                            } catch (e: Exception) {
                                TaurusLogger.errorWithThrowable("navigatorConfigBean", "navigatorConfigBean", "json error", e)
                                // forEach is inline, so this return leaves onConfigChanged itself,
                                // and keys after a malformed navPermission are not read.
                                return
                            }
                            // The value is written only when it differs, which avoids redundant
                            // emissions to canEdit observers.
                            if (navigatorConfigBean != null && navigatorConfigBean.enableEditNavigation != editEnabled.value) {
                                editEnabled.value = navigatorConfigBean.enableEditNavigation
                            }
                        }
                    }
                }
            }
        })
    }

    val navigatorLiveData = MutableLiveData<CombineData<NavigatorData, DataSource>>()

    // 发布导航数据，并按当前 url 缓存
    fun publishNavigatorData(data: CombineData<NavigatorData, DataSource>?) {
        // Data is cached under the url only when both the wrapper and its payload are non-null and
        // a url is set. The value is published even when it is null.
        data?.data?.run {
            currentUrl?.let {
                repository.saveNavigator(it, this)
            }
        }
        navigatorLiveData.value = data
    }

    fun fetchNavigator(fixedIdList: List<String>, expandIdList: List<String>): LiveData<RemoteData<CombineData<NavigatorData, DataSource>>> {
        // currentUrl must already be non-null from loadNavigator, or the !! throws.
        return Transformations.switchMap(repository.fetchNavigatorLiveData(currentUrl!!, fixedIdList, expandIdList)) {
            val result = MediatorLiveData<RemoteData<CombineData<NavigatorData, DataSource>>>()
            when (it.state) {
                FetchDataState.FETCH -> result.value = RemoteData(null, null, FetchDataState.FETCH)
                FetchDataState.SUCCESS -> {
                    // 过滤无效数据项
                    val data = filterValidItems(it!!.data!!.navigationItem.toNavigatorData())

                        // Filtered data is published before badges are requested and before the
                        // edit flag is updated.
                        result.value = RemoteData(CombineData(data, DataSource.REMOTE), null, FetchDataState.SUCCESS)

                    // 获取 app badge
                    refreshBadges(data)

                    // 编辑导航配置
                    if (it.data?.permission?.enableEditNavigation != editEnabled.value) {
                        // The flag may become null when the response has no permission object.
                        editEnabled.value = it.data?.permission?.enableEditNavigation
                    }
                }
                FetchDataState.FAIL -> result.value = RemoteData(null, it.error, FetchDataState.FAIL)
            }
            return@switchMap result
        }
    }

    // 过滤无效的数据项
    private fun filterValidItems(data: NavigatorData): NavigatorData {
        // filterItem rewrites urls on the original item objects, so the input data's items are
        // changed too.
        val fixedData = data.fixedData.filter { filterItem(it) }
        val expandData = data.expandData.filter { filterItem(it) }
        return NavigatorData(fixedData.toMutableList(), expandData.toMutableList(), data.forceReplace, data.hintMsg)
    }

    /**
     * An item is dropped only when the factory rejects its model. Accepted items with an empty url
     * are kept unchanged.
     */
    private fun filterItem(data: NavigatorItemData): Boolean {
        val processorModel = data.toNavigatorProcessorModel()
        return if (processorFactory.validModel(processorModel)) {
            // 处理错误的url
            if (TextUtils.isEmpty(data.url)) return true
            // The config key defaults to "true", but a missing ConfigService means no decoding.
            // With decoding, "a%20b" becomes "a b", while a bad escape such as "%zz" throws and
            // leaves the url as it was.
            val decodeUrl = TaurusSdk.getService(ConfigService::class.java)?.run {
                getConfig("app_config", "main_tab_url_decode", "true")!!.toBoolean()
            } ?: false
            if (decodeUrl) {
                data.url = try {
                    URLDecoder.decode(data.url, "UTF-8")
                } catch (e: IllegalArgumentException) {
                    data.url
                }
            }
            return true
        } else {
            false
        }
    }

    // 查找能够处理当前数据的 processor
    fun findProcessor(processorModel: NavigatorProcessorModel, isTemp: Boolean = false): NavigatorProcessor {
        // A temp lookup matches a processor's tabKey against the model id; otherwise the models
        // must be equal. On a miss, a new processor is created and cached. A RuntimeException is
        // thrown when the factory rejects the model.
        val processor = try {
            processors.first { if (isTemp) it.tabKey == processorModel.id else it.model == processorModel }
        } catch (e: NoSuchElementException) {
            null
        } ?: if (processorFactory.validModel(processorModel)) {
            processorFactory.getProcessor(processorModel)!!.apply { processors.add(this) }
        } else {
            null
        }
        return processor ?: throw RuntimeException("can not find processor")
    }

    // 释放废弃的 processor
    fun disposeProcessors(inactiveProcessors: List<NavigatorProcessor>) {
        // Every given processor is destroyed, including ones that are not in the cache.
        inactiveProcessors.forEach {
            it.onDestroy()
            if (processors.contains(it)) {
                processors.remove(it)
            }
        }
    }

    // 加载导航栏
    fun loadNavigator(url: String?) {
        // A repeated url returns here once a navigator has been published, so a first call with a
        // null url still loads the default navigator.
        if (currentUrl != url || navigatorLiveData.value == null) {
            currentUrl = url
        } else {
            // url 未改变时不重新加载
            return
        }
        // A null url publishes only the filtered default navigator with DEFAULT as its source, and
        // nothing is fetched remotely.
        if (url == null) {
            val defaultData = repository.loadDefaultNavigator()
            navigatorLiveData.value = CombineData(filterValidItems(defaultData), DataSource.DEFAULT)
            // 加载 Badge
            refreshBadges(defaultData)
        } else {
            // 加载缓存数据
            val cacheData = repository.loadCachedNavigator(url) ?: repository.loadDefaultNavigator()

            // Cached data for the url, or the default when none is cached, is shown first as
            // LOCAL. Its ids are then sent with the remote request.
            navigatorLiveData.value = CombineData(filterValidItems(cacheData), DataSource.LOCAL)
            // 加载 Badge
            refreshBadges(cacheData)

            val fixedIds = cacheData.fixedData.map { it.id }
            val expandIds = cacheData.expandData.map { it.id }
            repository.fetchNavigatorList(fixedIds, expandIds, object : SignCallback<NavigatorListResponse> {
                override fun onSuccess(totalResult: NavigatorListResponse) {
                    val resultData = totalResult.navigationItem?.run { toNavigatorData() }
                    // 数据异常时不处理
                    resultData?.let { it ->
                        if (it.fixedData.isNotEmpty() && it.expandData.isNotEmpty() && it.toNavigatorItemDataList().isNotEmpty()) {
                            // Remote items replace the local ones only when the fixed and expanded
                            // lists are both non-empty.
                            navigatorLiveData.value = CombineData(filterValidItems(it), DataSource.REMOTE)
                            // 获取最新 Badge
                            refreshBadges(it)
                        }
                    }

                    // The edit flag is set whether or not the items were accepted, and it may
                    // become null.
                    editEnabled.value = totalResult.permission?.enableEditNavigation
                }

                // On error, the cached or default navigator stays published.
                override fun onError(error: ApiError) {}
            })
        }
    }

    // 查看 id 对应的应用是否存在于 FixedData
    fun hasFixedItem(id: String): Boolean {
        // Returns false when nothing has been published yet.
        return navigatorLiveData.value?.data?.fixedData?.any { it.id == id } ?: false
    }

    // 加载 H5 与小程序应用的小红点
    private fun refreshBadges(data: NavigatorData?) {
        // Only H5 and tiny-app items get badges. An empty result skips the request.
        val appList = data?.run {
            toNavigatorItemDataList()
                    .filter {
                        val processorModel = it.toNavigatorProcessorModel()
                        processorModel.isH5() || processorModel.isTinyApp()
                    }
                    .map { it.id }
        } ?: emptyList()

        if (appList.isNotEmpty()) {
            requestAppBadges(appList)
        }
    }

    // 重新拉取所有 Badge 数据
    fun reloadAppBadges() {
        // The keys are copied into a new list before the request is made. The request is sent even
        // when the map is empty.
        requestAppBadges(ArrayList(appBadgeData.keys))
    }

    private fun requestAppBadges(appList: List<String>) {
        repository.fetchBadgeList(appList, object : SignCallback<NavigatorBadgeData> {
            override fun onSuccess(result: NavigatorBadgeData) {
                result.appList.forEach {
                    // Entries are merged by gateway app code. Old entries are never removed here,
                    // only in onCleared.
                    appBadgeData[it.gatewayAppCode] = it.badge
                }
                // The event carries the map itself, so receivers see later updates to it.
                TaurusSdk.postEvent(WebAppBadgeChangeMessage(appBadgeData))
            }

            // Errors are ignored, and the earlier counts stay as they were.
            override fun onError(error: ApiError) = Unit
        })
    }

    public override fun onCleared() {
        super.onCleared()

        // Cached processors are destroyed and all badge and url state is reset when the ViewModel
        // is cleared.
        processors.forEach { it.onDestroy() }
        processors.clear()
        appBadgeData.clear()
        currentUrl = null
    }

    companion object
}
