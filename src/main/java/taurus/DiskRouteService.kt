/*
 * Opens disk web pages and a file picker. Each method builds a Bundle with a "page" path and a
 * URL-style "query" string, then passes it to WebPageController.openPage under the same identifier
 * string. openPageWithParams and openPage first look up the space id with DiskApi.getSpace on the
 * IO scheduler. They then switch to the main scheduler and call openSpace or openFolder, and a
 * failed lookup is only logged. Titles are URL-encoded only while isUrlEncodeEnabled returns true,
 * and that setting is read from ConfigService on every call.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.disk.core.exp.TaurusNetException
import com.alibaba.taurus.disk.interfaze.model.BaseDiskItem
import java.net.URLEncoder
import io.reactivex.Observable as RxObservable
import io.reactivex.ObservableEmitter as RxEmitter

class DiskRouteService : DiskOperations {

    override fun <T : BaseDiskItem> selectItems(params: SelectOptions, handler: DiskOperations.ResultCallback<List<T>>) {
        // Registering first yields the reply code, which goes into the query as requestCode and
        // ties the page to this wrapped handler.
        val replyCode = RequestRegistry.register("1000000000000004", params.type, true, HandlerContext.create(handler))
        val webController = TaurusSdk.getService(WebPageController::class.java)
        val parameter = Bundle()
        parameter.putString("page", "pages/chooseCloudFolder/index")
        val queryUrl = StringBuilder().apply {
            // Example: reply code 7 with index 3 gives
            // "requestCode=7&chooseType=<type>&maxChooseCount=3". An index of 0 or below sends no
            // maxChooseCount at all.
            append("requestCode=" + replyCode + "&chooseType=" + params.type.type)
            if (params.index > 0) {
                append("&maxChooseCount=" + params.index)
            }

        }
        parameter.putString("query", queryUrl.toString())
        // The `!!` throws NullPointerException if TaurusSdk returns no WebPageController.
        webController!!.openPage("1000000000000004", parameter)
    }

    fun openSpace(spaceId: String, spaceName: String, spaceType: String, bizParams: Map<String, String>) {
        val webController = TaurusSdk.getService(WebPageController::class.java)
        val parameter = Bundle()
        parameter.putString("page", "pages/previewIMFolder/index")

        // URLEncoder applies form encoding, so "My Docs" becomes "My+Docs" and non-ASCII text
        // becomes UTF-8 percent escapes. spaceId and bizParams are appended as given.
        val newSpaceName = if (isUrlEncodeEnabled()) {
            val enSpaceName = URLEncoder.encode(spaceName, "utf-8")
            TaurusLogger.debug(
                TAG,
                DOMAIN,
                "gotoSpace encode spaceName = $spaceName, newSpaceName = $enSpaceName"
            )
            enSpaceName
        } else {
            spaceName
        }

        val queryUrl = StringBuilder().apply {
            // folderId is fixed at 0 here, while openFolder sends the caller's dentry id.
            // spaceType is added only when it is non-empty.
            append("name=$newSpaceName&spaceId=$spaceId&folderId=0&sortType=21&topType=1")
            append(if (spaceType.isNotEmpty()) "&spaceType=$spaceType" else "")
        }
        // The isEmpty guard is needed because reduce throws on an empty list. Example: {a=1, b=2}
        // yields "&a=1&b=2", in the map's iteration order.
        val bizParamStr = if (bizParams.isEmpty()) {
            ""
        } else {
            bizParams.entries.map { entry ->
                "&${entry.key}=${entry.value}"
            }.reduce { acc, s -> acc + s }
        }

        parameter.putString("query", queryUrl.append(bizParamStr).toString())
        webController!!.openPage("1000000000000004", parameter)
    }
    override fun openPageWithParams(bizType: String, belongId: String, spaceName: String, spaceType: String, bizParams: Map<String, String>) {


        // The blocking lookup runs inside create on the IO scheduler. A failed response becomes a
        // TaurusNetException carrying the server's error code and message, and a thrown exception
        // is forwarded as an error too.
        RxObservable.create { emitter: RxEmitter<String> ->
            try {
                val lookupResponse = DiskApi.getSpace(bizType, belongId)
                if (lookupResponse.isSuccess) {
                    emitter.onNext(lookupResponse.data)
                } else {
                    emitter.onError(TaurusNetException(lookupResponse.error.errorCode, lookupResponse.error.errorMsg))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
                .subscribeOn(SchedulerProvider.io())
                .observeOn(MainScheduler.main())
                .subscribe(object : SafeObserver<String>() {
                    // Runs on the main scheduler with the looked-up space id and reuses the
                    // caller's name, type and extra parameters.
                    override fun onNext(spaceId: String) {
                        openSpaceWithId(spaceId)
                    }

                    // Errors end here, logged as "gotoSpace failed", and the caller is never
                    // notified.
                    override fun onError(throwable: Throwable) {
                        TaurusLogger.errorWithThrowable(
                            TAG,
                            DOMAIN,
                            "gotoSpace failed",
                            throwable
                        )
                    }

                    private fun openSpaceWithId(spaceId: String) {
                        openSpace(spaceId, spaceName, spaceType, bizParams)
                    }
                })
    }

    fun openFolder(spaceId: String, dentryId: String, folderName: String) {
        val webController = TaurusSdk.getService(WebPageController::class.java)
        val parameter = Bundle()
        parameter.putString("page", "pages/previewIMFolder/index")

        val newFolderName = if (isUrlEncodeEnabled()) {
            val enFolderName = URLEncoder.encode(folderName, "utf-8")
            TaurusLogger.debug(
                TAG,
                DOMAIN,
                "gotoSpace encode folderName = $folderName, newFolderName = $enFolderName"
            )
            enFolderName
        } else {
            folderName
        }
        val queryUrl = StringBuilder().apply {
            // Example: folder "A B" in space s1 with dentry d9 and encoding enabled gives
            // "name=A+B&spaceId=s1&folderId=d9&sortType=21&topType=1".
            append("name=$newFolderName&spaceId=$spaceId&folderId=$dentryId&sortType=21&topType=1")
        }
        parameter.putString("query", queryUrl.toString())
        webController!!.openPage("1000000000000004", parameter)
    }

    override fun openPage(type: String, belongId: String, dentryId: String, folderName: String) {
        // The lookup passes its results out through these captured variables, and the emitted
        // Boolean only signals success. The observer reads them after observeOn has moved delivery
        // to the main scheduler.
        var tempSpaceId = ""
        var tempDentryId = ""
        RxObservable.create { emitter: RxEmitter<Boolean> ->
            try {
                val lookupResponse = DiskApi.getSpace(type, belongId)
                if (lookupResponse.isSuccess) {
                    tempSpaceId = lookupResponse.data
                    tempDentryId = dentryId
                    emitter.onNext(true)
                } else {
                    emitter.onError(TaurusNetException(lookupResponse.error.errorCode, lookupResponse.error.errorMsg))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
                .subscribeOn(SchedulerProvider.io())
                .observeOn(MainScheduler.main())
                .subscribe(object : SafeObserver<Boolean>() {
                    override fun onNext(call: Boolean) {
                        // The Boolean is ignored. openFolder gets the captured ids plus the
                        // folderName from the outer call.
                        openFolderFromLookup(call)
                    }

                    override fun onError(throwable: Throwable) {
                        TaurusLogger.errorWithThrowable(
                            TAG,
                            DOMAIN,
                            "gotoFolder failed",
                            throwable
                        )
                    }

                    private fun openFolderFromLookup(isLookup: Boolean) {
                        openFolder(tempSpaceId, tempDentryId, folderName)
                    }
                })
    }


    override fun initDisk(context: Context, dentryId: String) {
        // Opens the version history route and passes the dentry id under "DENTRY_ID".
        Router.getInstance().build("/disk/history_version.html")
                .withString("DENTRY_ID", dentryId)
                .navigation(context)
    }

    fun isUrlEncodeEnabled(): Boolean {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // Encoding defaults to on, so a missing ConfigService or an exception from getBoolean
        // leaves the result true. Otherwise "disk_url_encode_title_enable" in "tenant_config"
        // decides, with true as its fallback.
        var enableEncodeUrl = true
        if (configService != null) {
            try {
                enableEncodeUrl = configService.getBoolean("tenant_config", "disk_url_encode_title_enable", enableEncodeUrl)
            } catch (t: Exception) {
                TaurusLogger.errorWithThrowable(
                    TAG,
                    DOMAIN,
                    "enableEncodeUrl failed",
                    t
                )
            }
        }
        return enableEncodeUrl
    }
    companion object {
        private const val TAG = "TaurusDisk"
        private const val DOMAIN = "DiskRouteServiceImpl"
    }
}
