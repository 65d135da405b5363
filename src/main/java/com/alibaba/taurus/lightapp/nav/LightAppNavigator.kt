/*
 * Sends a URL string to one of three handlers: http(s) URLs replace the current page through the
 * WebPageController service, and taurus-scheme URLs have their query split into an app id, an
 * online URL and extras, then open as a tiny app or offline H5 page or as a web page. Taurus
 * action URLs go to the Router only when a native route resolves or a degrade interceptor accepts
 * them. A route resolves when the configured prefix is stripped from the path and the result can
 * be completed. Degrade interceptors are asked in descending priority order. openSafely is the
 * public entry and logs any Exception from this dispatch instead of throwing it; URLs that match
 * no handler are logged and ignored.
 */
package com.alibaba.taurus.lightapp.nav

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.service.PretreatmentService
import com.alibaba.dinggov.util.ToastUtil
import taurus.LightAppLog
import taurus.LightAppUtils
import taurus.R
import taurus.RouteCompleter
import taurus.RouteInterceptor
import taurus.Router
import taurus.SettingUtil
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.ServiceRegistry2
import taurus.WebPageController
import java.util.Collections
import java.util.HashMap

object LightAppNavigator {
    const val TAG = "LightAppNavigator"
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AppType {
        companion object {
            private val tinyAppType = "1"
            /**
             * Compared with the type query parameter in openWebApp to pick the tiny app or offline
             * H5 path.
             */
            val offlineType = "2"
        }
    }


    /**
     * 安全函数
     * @param url
     */
    @JvmStatic
    fun openSafely(url:String?){
        // Only Exception subclasses are caught; other Throwables still reach the caller.
        try {
            openUrl(url)
        } catch (e: Exception) {
            LightAppLog.logVerbose(TAG, "openSafely exception", e)
        }
    }

    /**
     * 执行跳转的方法
     * @param url
     */
    private fun openUrl(url:String?){
        // Checked first, so an http(s) URL never reaches the web-app or action branches; it is
        // opened in the web view.
        if (url != null && LightAppUtils.isHttpUrl(url)) {
            // http scheme
            LightAppLog.logVerbose(TAG, "http(s) url")
            // getService may return null, in which case no page opens but the method still returns
            // here.
            val weView =  TaurusSdk.getService(WebPageController::class.java)
            weView?.replacePage(url, Bundle())
            return
        }else if (LightAppUtils.isTaurusSchemeUri(url)) {
            // web app
            LightAppLog.logVerbose(TAG, "web app url")
            openWebApp(url)
            return
        }else if (LightAppUtils.isTaurusActionUri(url)) {
            // native action url
            LightAppLog.logVerbose(TAG, "native page url")
            // The route is checked before navigating, so an action with no native page or degrade
            // handler shows the low-version toast instead of navigating.
            if (isNativePageExists(url)) {
                Router.getInstance().build(Uri.parse(url)).navigation()
            } else {
                // 相应功能不存在
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.lightapp_open_link_low_version_tip))
            }
            return
        }
        // url fail
        LightAppLog.logError(TAG, "url not match, ignore = $url")
    }

    /**
     * 打开web应用
     * @param url web app url
     */
    private fun openWebApp(url: String?) {
        // The null check also smart-casts url for Uri.parse below.
        if (url == null || TextUtils.isEmpty(url)) {
            LightAppLog.logError(TAG, "openWebApp failed, url is empty")
            return
        }
        val uri = Uri.parse(url)
        val extras: MutableMap<String, String> = HashMap(1)
        // Keys with empty values are dropped; for a repeated key getQueryParameter gives only its
        // first value.
        for (key in uri.queryParameterNames) {
            val value = uri.getQueryParameter(key)
            if (value != null && !TextUtils.isEmpty(value)) {
                extras[key] = value
            }
        }
        // The four control keys are read and removed so that only the remaining parameters reach
        // the bundle; for example, a query of appId=42&type=2&foo=bar gives appId "42", type "2"
        // and a bundle of {foo=bar}.
        val appId = extras["appId"]
        extras.remove("appId")
        val onlineUrl = extras["url"]
        extras.remove("url")
        val isOfflineH5String = extras["offline"]
        // String.toBoolean is true only for "true" in any case, false for any other text, and null
        // when the parameter is absent.
        val isOfflineH5: Boolean? = isOfflineH5String?.toBoolean()
        extras.remove("offline")
        val appType = extras["type"]
        extras.remove("type")
        /**
         * 是小程序 or 离线的h5
         */
        val isTinyAppOrOfflineH5 = !TextUtils.isEmpty(appId) && ("1" == appType || AppType.offlineType == appType || isOfflineH5 != null && isOfflineH5)
        val bundle = Bundle()
        val iterator: Iterator<String> = extras.keys.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            bundle.putString(key, extras[key])
        }
        val weView =  TaurusSdk.getService(WebPageController::class.java)

        if (isTinyAppOrOfflineH5) {
            if (appId != null && !TextUtils.isEmpty(appId)) {
                weView?.openPage(appId, bundle)
            } else {
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    "isTinyAppOrOfflineH5 = $isTinyAppOrOfflineH5,appId is invalid"
                )
            }
        } else {
            // URL open in web view.
            if(LightAppUtils.isHttpUrl(onlineUrl)){
                // The bundle of leftover parameters goes with the online URL; a missing or
                // non-http url value only logs an error.
                if (onlineUrl != null) {
                    weView?.replacePage(onlineUrl, bundle)
                }
            }else{
                LightAppLog.logError(TAG, "invalid web app url")
            }
        }
    }

    /**
     * 判断本地页面是否存在
     * @param url
     * @return
     */
    private  fun isNativePageExists(url: String?): Boolean {
        if (url == null || TextUtils.isEmpty(url)) {
            LightAppLog.logError(LightAppNavigator.TAG, "isNativeExist url is null")
            return false
        }
        // Empty when the URL is not an action URI or has no path.
        val pathUrl = resolvePathUrl(url)
        if (!TextUtils.isEmpty(pathUrl)) {
            val postcard = Router.getInstance().build(pathUrl)
            if (canOpenNative(postcard)) {
                return true
            } else {
                // 尝试降级处理
                val degradePostcard = Router.getInstance().build(Uri.parse(url))
                if (canDegradeHandle(degradePostcard)) {
                    return true
                }
            }
        } else {
            LightAppLog.logError(LightAppNavigator.TAG, "pathUrl is null")
        }
        return false
    }

    /**
     * 页面是否可以打开
     * @param postcard
     * @return
     */
    private  fun canOpenNative(postcard: Postcard?): Boolean {
        if (postcard == null) {
            return false
        }
        // A registered pretreatment service can veto the route; with no service the check is
        // skipped.
        val service = Router.getInstance().getService(PretreatmentService::class.java)
        if (service != null) {
            val mContext: Context? = TaurusManager.getApplication()
            if (!service.onPretreatment(mContext, postcard)) {
                return false
            }
        }
        try {
            // complete throws when no route matches the path, which is caught below and turned
            // into false.
            RouteCompleter.complete(postcard)
            return true
        } catch (e: java.lang.Exception) {
            LightAppLog.logVerbose(
                LightAppNavigator.TAG,
                "not found " + postcard.path,
                e
            )
        }
        return false
    }

    /**
     * 获取 action url 去除前缀后的路由路径
     * @param url
     * @return
     */
    private fun resolvePathUrl(url: String): String {
        if (!LightAppUtils.isTaurusActionUri(url)) {
            return ""
        }
        val uri = Uri.parse(url)
        return if (TextUtils.isEmpty(uri.path)) {
            ""
        } else SettingUtil.getString2(R.string.taurus_path_action).toRegex().replaceFirst(uri.path!!, "")
    }

    /**
     * 当前url是否被降级处理
     * @param postcard
     * @return
     */
    private fun canDegradeHandle(postcard: Postcard?): Boolean {
        if (postcard == null) {
            LightAppLog.logError(LightAppNavigator.TAG, "isDegradeProcessorsCanHandle postcard is null")
            return false
        }
        try {
            // The first interceptor returning true wins; a Throwable from any of them ends the
            // loop and gives false.
            val degradeProcessors: List<RouteInterceptor>? = getDegradeProcessors()
            if (degradeProcessors != null) {
                for (processor in degradeProcessors) {
                    if (processor != null && processor.intercept( TaurusManager.getApplication(),postcard)) {
                        LightAppLog.logVerbose(LightAppNavigator.TAG, "degradeProcessorsCanHandle url = " + postcard.path)
                        return true
                    }
                }
            }
        } catch (t: Throwable) {
            LightAppLog.logVerbose(LightAppNavigator.TAG, "isDegradeProcessorsCanHandle", t)
        }
        return false
    }

    /**
     * 获取降级处理器
     * @return
     */
    private   fun getDegradeProcessors()  : MutableList<RouteInterceptor>?
    {
        val ret:MutableList<RouteInterceptor>?
        val serviceRegistry  = TaurusSdk.getService(ServiceRegistry2::class.java)
        // Null when no ServiceRegistry2 is available; toMutableList gives a new list, so sorting
        // does not reorder the registry's own list.
        ret = serviceRegistry?.getAll(RouteInterceptor::class.java)?.toMutableList()
        if (ret != null) {
            // Collections.sort is stable, so interceptors of equal priority keep their registry
            // order.
            Collections.sort<RouteInterceptor>(ret, ModelPriorityComparator)
        }
        return ret
    }
}
