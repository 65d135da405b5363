/*
 * Builds requests for the document operate, quit-edit and progress endpoints and sends them
 * through the NetworkService that TaurusSdk provides. Each public method fills a
 * NetworkRequest.Builder, adds optional values only when they are non-empty, and wraps the
 * caller's callback in a private adapter. It returns the Cancelable from executeAsyncWithCallback,
 * or null when no NetworkService is registered. The adapters pass results to the caller and then
 * log and report a trace event. queryProgress alone checks its input first, and on bad input it
 * answers through cb at once and returns a no-op handle.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.cdocuments.model.DocOperateResp
import com.alibaba.taurus.cdocuments.model.QueryProgressResp

object CDocumentsApiManager {
    private val tag = "CDocumentsApiManager"

    /**
     * Sets type to previewHistory and sends historyUuid when historyUuid is non-empty; otherwise
     * type is preview. spaceId, msgId and cId are left out when null or empty, but dentryId goes
     * to addParam with no check. When no NetworkService is registered the method returns null and
     * cb is never called.
     */
    fun docOperatePreview(
            dentryId: String?,
            spaceId: String?,
            msgId: String?,
            cId: String?,
            historyUuid: String?,
            cb: SimpleNetworkCallback<DocOperateResp?>?
    ): Cancelable? {
        CDocumentsLogger.logVerbose(
                tag,
                "docOperatePreview dentryId = $dentryId, spaceId = $spaceId, msgId = $msgId, cId = $cId"
        )
        val reqBuilder = NetworkRequest.Builder()
            .setPath("/api/dingdisk/v1/doc/operate")
            .addParam("dentryId", dentryId)
        if (!TextUtils.isEmpty(spaceId)) {
            reqBuilder.addParam("spaceId", spaceId)
        }
        if (!TextUtils.isEmpty(historyUuid)) {
            reqBuilder.addParam("historyUuid", historyUuid).addParam("type", "previewHistory")
        } else {
            reqBuilder.addParam("type", "preview")
        }
        if (!TextUtils.isEmpty(msgId)) {
            reqBuilder.addParam("msgId", msgId)
        }
        if (!TextUtils.isEmpty(cId)) {
            reqBuilder.addParam("cId", cId)
        }
        val req = reqBuilder.build()
        // The adapter keeps the built request so it can log the request's path on success.
        val callback = DocOperatePreviewCallback(cb, req)
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        // The safe call yields null when getService returned null, so nothing is sent in that
        // case.
        return networkService?.executeAsyncWithCallback(
                req, DocOperateResp::class.java, callback
        )
    }

    /**
     * Builds the same request as the preview call, but type is always edit and no history value is
     * sent. Success and failure are traced under the same cspace_preview event name that previews
     * use.
     */
    fun docOperateEdit(
            dentryId: String?,
            spaceId: String?,
            msgId: String?,
            cId: String?,
            cb: SimpleNetworkCallback<DocOperateResp?>?
    ): Cancelable? {
        CDocumentsLogger.logVerbose(
                tag, "docOperateEdit dentryId = $dentryId, spaceId = $spaceId, msgId = $msgId, cId = $cId"
        )
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val reqBuilder = NetworkRequest.Builder()
            .setPath("/api/dingdisk/v1/doc/operate")
            .addParam("dentryId", dentryId)
        if (!TextUtils.isEmpty(spaceId)) {
            reqBuilder.addParam("spaceId", spaceId)
        }
        if (!TextUtils.isEmpty(msgId)) {
            reqBuilder.addParam("msgId", msgId)
        }
        if (!TextUtils.isEmpty(cId)) {
            reqBuilder.addParam("cId", cId)
        }
        reqBuilder.addParam("type", "edit")
        val req = reqBuilder.build()
        // The path is given as a literal, and it is this copy that the adapter logs, so it must
        // match the setPath call above.
        val callback = DocOperateEditCallback(cb, "/api/dingdisk/v1/doc/operate")
        return networkService?.executeAsyncWithCallback(
                req, DocOperateResp::class.java, callback
        )
    }

    /**
     * Adds all five values with no empty checks, with notify sent as "true" or "false". The
     * response body is read as a plain String. bizScene is non-null and is also kept by the
     * adapter for error reports.
     */
    fun quitEdit(
            docUuid: String?,
            notify: Boolean,
            bizScene: String,
            bizId: String?,
            bizInfo: String?,
            cb: SimpleNetworkCallback<String?>?
    ): Cancelable? {
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val req = NetworkRequest.Builder()
            .setPath("/doc/quitEdit")
            .addParam("docUuid", docUuid)
            .addParam("notify", notify.toString())
            .addParam("bizScene", bizScene)
            .addParam("bizId", bizId)
            .addParam("bizInfo", bizInfo)
            .build()
        val callback = QuitEditCallback(cb, "/doc/quitEdit", bizScene)
        return networkService?.executeAsyncWithCallback(
                req, String::class.java, callback
        )
    }

    /**
     * Checks docUuid before type, so when both are missing only the "-1" error is sent. On either
     * failure cb.onError runs synchronously on the calling thread, and a non-null no-op handle is
     * returned instead of null.
     */
    fun queryProgress(
            docUuid: String?,
            type: String?,
            cb: SimpleNetworkCallback<QueryProgressResp?>?
    ): Cancelable? {
        // The explicit null test smart-casts docUuid to non-null for the rest of the method;
        // TextUtils.isEmpty then rejects "".
        if (docUuid == null || TextUtils.isEmpty(docUuid)) {
            CDocumentsLogger.logError(tag, "queryProgress docUuid is null")
            cb?.onError(
                    ApiError((-1).toString(), "docUuid is null")
            )
            return EmptyRequestHandle
        }
        if (type == null || TextUtils.isEmpty(type)) {
            CDocumentsLogger.logError(tag, "queryProgress type is null")
            cb?.onError(
                    ApiError((-2).toString(), "type is null")
            )
            return EmptyRequestHandleAlt
        }
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val req = NetworkRequest.Builder()
            .setPath("/doc/queryProgress")
            .addParam("docUuid", docUuid)
            .addParam("type", type)
            .build()
        val callback = QueryProgressCallback(cb, "/doc/queryProgress")
        return networkService?.executeAsyncWithCallback(
                req, QueryProgressResp::class.java, callback
        )
    }

    /**
     * Returned when no request was sent, so cancel has nothing to stop.
     */
    private object EmptyRequestHandle : Cancelable {
        override fun cancel() {
        }
    }

    /**
     * Returned in the missing-type case and behaves the same as EmptyRequestHandle.
     */
    private object EmptyRequestHandleAlt : Cancelable {
        override fun cancel() {
        }
    }

    /**
     * Forwards a success to cb before logging progressVal and tracing. On error it logs first,
     * then forwards to cb, then reports the code and message under cspace_query_progress.
     */
    private class QueryProgressCallback(
            private val cb: SimpleNetworkCallback<QueryProgressResp?>?,
            private val path: String
    ) : SimpleNetworkCallback<QueryProgressResp?>() {
        override fun onSuccess(resp: QueryProgressResp?) {
            cb?.onSuccess(resp)
            CDocumentsLogger.logDebug(tag, path + " = " + resp?.progressVal)
            TraceFacade.trackDebugEvent("CloudDocuments", "cspace_query_progress", null)
        }

        override fun onError(error: ApiError) {
            CDocumentsLogger.logError(tag, path + " =" + error.errorMsg)
            cb?.onError(error)
            TraceFacade.reportStatus(
                    "CloudDocuments", "cspace_query_progress", error.errorCode, error.errorMsg
            )
        }
    }

    /**
     * Keeps bizScene so a failed quit can be reported with it. The one-entry HashMap built in
     * onError carries it as the extra argument to reportStatusWithArgs.
     */
    private class QuitEditCallback(
            private val cb: SimpleNetworkCallback<String?>?,
            private val path: String,
            private val bizScene: String
    ) : SimpleNetworkCallback<String?>() {
        override fun onSuccess(resp: String?) {
            cb?.onSuccess(resp)
            CDocumentsLogger.logDebug(tag, "$path = $resp")
            TraceFacade.trackDebugEvent(
                    "CloudDocuments", "cspace_quit_edit", null
            )
        }

        override fun onError(error: ApiError) {
            CDocumentsLogger.logError(tag, path + " onError = " + error.errorMsg)
            cb?.onError(error)
            val extMap = HashMap<String, String>(1)
            extMap["bizScene"] = bizScene
            TraceFacade.reportStatusWithArgs(
                    "CloudDocuments", "cspace_quit_edit", error.errorCode, error.errorMsg, extMap
            )
        }
    }

    /**
     * Logs the response's docUuid after forwarding; a null resp logs "null". Errors are logged by
     * message alone, without the path.
     */
    private class DocOperateEditCallback(
            private val cb: SimpleNetworkCallback<DocOperateResp?>?,
            private val path: String
    ) : SimpleNetworkCallback<DocOperateResp?>() {
        override fun onSuccess(resp: DocOperateResp?) {
            cb?.onSuccess(resp)
            CDocumentsLogger.logDebug(tag, path + " = " + resp?.docUuid)
            TraceFacade.trackDebugEvent("CloudDocuments", "cspace_preview", null)
        }

        override fun onError(error: ApiError) {
            CDocumentsLogger.logError(tag, error.errorMsg)
            cb?.onError(error)
            TraceFacade.reportStatus(
                    "CloudDocuments", "cspace_preview", error.errorCode, error.errorMsg
            )
        }
    }

    /**
     * Reads the path from the stored request when logging. The !! throws if req is null;
     * docOperatePreview passes the request it has just built.
     */
    private class DocOperatePreviewCallback(
            private val cb: SimpleNetworkCallback<DocOperateResp?>?,
            private val req: NetworkRequest?
    ) : SimpleNetworkCallback<DocOperateResp?>() {
        override fun onSuccess(resp: DocOperateResp?) {
            cb?.onSuccess(resp)
            CDocumentsLogger.logDebug(tag, req!!.path + " = " + resp?.docUuid)
            TraceFacade.trackDebugEvent("CloudDocuments", "cspace_preview", null)
        }

        override fun onError(error: ApiError) {
            CDocumentsLogger.logError(tag, error.errorMsg)
            cb?.onError(error)
            TraceFacade.reportStatus(
                    "CloudDocuments", "cspace_preview", error.errorCode, error.errorMsg
            )
        }
    }
}
