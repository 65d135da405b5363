/*
 * Routes JS bridge calls for the disk service to the first registered handler that accepts the API
 * name. The constructor builds the handlers in a fixed order. It registers their page listeners,
 * plus DiskPaths.listener, with WebAppStatusListener so they hear web app start and close.
 */
package taurus

import android.text.TextUtils

/**
 * 安卓版本的disk js service
 */
class JsServiceImpl : JsApiHandler2 {

    private val apiHandlers = ArrayList<JsApiHandler>()

    init {
        val uploadMethodHandler = UploadMethodHandler()
        val previewMethodHandler = PreviewMethodHandler()
        val chooseSpaceDirHandler = ChooseSpaceDirHandler()
        val uploadRemoteFileHandler = UploadRemoteFileHandler()
        val completeOperationHandler = CompleteOperationHandler()
        val shareToImHandler = ShareToImHandler()
        val uploadLimitHandler = UploadLimitHandler()

        // List order is dispatch order: if two handlers accept the same name, the earlier one
        // wins.
        apiHandlers.add(uploadMethodHandler)
        apiHandlers.add(previewMethodHandler)
        apiHandlers.add(chooseSpaceDirHandler)
        apiHandlers.add(uploadRemoteFileHandler)
        apiHandlers.add(completeOperationHandler)
        apiHandlers.add(shareToImHandler)
        apiHandlers.add(uploadLimitHandler)

        // The listener set deduplicates, so DiskPaths.listener stays registered once, but each new
        // instance adds its own handler listeners.
        WebAppStatusListener.addListener(uploadMethodHandler.pageListener)
        WebAppStatusListener.addListener(completeOperationHandler.pageListener)
        WebAppStatusListener.addListener(uploadRemoteFileHandler.getCallback())
        WebAppStatusListener.addListener(DiskPaths.listener)
    }

    override fun getApiNameList(): MutableList<String> {
        // Names are concatenated in handler order, and duplicates are kept.
        val apiList = mutableListOf<String>()
        for (handler in this.apiHandlers) {
            apiList.addAll(handler.getApiNames())
        }

        return apiList
    }

    override fun process(apiName: String?, request: BridgeRequest?, callback: WebCallback?): Boolean {
        TaurusLogger.error("TaurusDisk", "DiskJsServiceImpl", "process ApiName: $apiName")
        if (TextUtils.isEmpty(apiName)) {
            return false
        }

        if (request == null) {
            return false
        }
        // Returns false for an empty name, a null request, or no accepting handler; true means a
        // handler took the call, not that it succeeded.
        var result = false
        for (handler in this.apiHandlers) {
            if (handler.canHandle(apiName!!)) {
                result = true
                handler.handle(apiName, request, callback)
                break
            }
        }

        return result
    }

    companion object
}
