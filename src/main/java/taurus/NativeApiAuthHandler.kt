/*
 * Resolves native API authorization in the same steps as the JS variant, but it reads and writes
 * the native auth cache. Pending names go in the request's third argument, with null for the
 * second, and results come from the response's nativeApi list. It is registered as a plugin under
 * its annotation key and is open, so subclasses can override queryApiAuth.
 */
package taurus

import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import java.util.concurrent.atomic.AtomicReference

@RegisterPlugin("native_open_api_auth_handler")
open class NativeApiAuthHandler : NativeAuthHandler {

    override fun queryApiAuth(bundleId: String, apiNames: List<String>, callback: ApiCallback<List<ApiAuthInfo>>) {
        val copy: List<String>? = ApiAuthCache.getInstance().copyNames(apiNames)
        // If copyNames yields null or nothing, every name is reported as granted straight away
        // without touching the cache.
        if(!copy.isNullOrEmpty()){
            // collected auth results
            val result = ArrayList<ApiAuthInfo>()
            // APIs that need no authorization are granted directly
            val conjection = apiNames.filter { !copy.contains(it) }
            result.addAll(toAuthInfos(conjection, true))
            // known results of the APIs that need authorization
            result.addAll(ApiAuthCache.getInstance().getNativeAuthInfos(bundleId, copy))
            // APIs still without a result
            val notHitCacheList: List<String> = apiNames.filter { name -> !result.map { it.name }.contains(name) }
            if(notHitCacheList.isEmpty()){
                callback.onSuccess(result)
            }else{
                // Holds the callback for the background task, which reads it back through get
                // before each report.
                val callbackWeakReference = AtomicReference(callback)
                ThreadPool.getInstance().ioExecutor.execute {
                    try {
                        val response = ApiAuthRequests.requestApiAuth(bundleId, null, notHitCacheList)
                        if (response.isSuccess) {
                            val authResponse = response.data
                            // add the requested results
                            result.addAll(authResponse.nativeApi)
                            val callbackWeakReference = callbackWeakReference.get()
                            callbackWeakReference?.onSuccess(result)
                            // store the requested results
                            ApiAuthCache.getInstance().putNativeAuthInfos(bundleId, authResponse.nativeApi)
                        } else {
                            callbackWeakReference.get()?.onException("3", "check permission failed!")
                        }
                    } catch (ex: Exception) {
                        callbackWeakReference.get()?.onException("3", "check permission failed!")
                    }
                }
            }
        }else{
            callback.onSuccess(toAuthInfos(apiNames, true))
        }
    }

    private fun toAuthInfos(names: List<String>, validateResult: Boolean): MutableList<ApiAuthInfo> {
        val target = mutableListOf<ApiAuthInfo>()
        names.mapTo(target) {
            val authInfo = ApiAuthInfo()
            authInfo.name = it
            authInfo.validateResult = validateResult
            authInfo
        }
        return target
    }
}
