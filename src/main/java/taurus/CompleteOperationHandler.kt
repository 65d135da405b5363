/*
 * Handles the page's completeOperation bridge call, which reports the folder or files a user
 * picked for an earlier registered selection request. The call's requestCode is removed from
 * RequestRegistry to recover the PendingRequest. Its selectType picks the folder or file path, and
 * its fromNative flag picks the subscriber. Native requests pass DiskFolder or DiskFile items to
 * the context's dataProvider and wait for its ActionCallback, while other requests pass JSON
 * straight to the context's WebCallback. Each subscriber emits true or an error into an Observable
 * observed on the shared IO executor, and the matching observer answers the calling page with
 * empty data or the FAILED code.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskFolder
import com.alibaba.taurus.disk.interfaze.model.SelectType
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

class CompleteOperationHandler : JsApiHandler {

    /**
     * Bridge method names this handler answers; canHandle checks against this list and getApiNames
     * returns the same mutable instance, so changes a caller makes to the returned list are seen
     * by canHandle.
     */
    private val methodNames = ArrayList<String>()

    init {
        methodNames.add("completeOperation")
    }

    /**
     * 注册监听事件
     */
    internal val pageListener: WebAppStatusListener.StatusCallback = PageCloseListener()

    /**
     * Dispatches by method name; any name other than completeOperation is ignored without calling
     * the handler back.
     */
    override fun handle(methodName: String, request: BridgeRequest, handler: WebCallback?) {
        when (methodName) {
            "completeOperation" -> { // 选择文钉文件或者文件夹操作通知
                TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "handleCompleteOperation start")
                handleCompleteOperation(request, handler)
            }
            else -> {
            }
        }
    }

    override fun canHandle(methodName: String): Boolean = methodNames.contains(methodName)

    override fun getApiNames(): MutableList<String> {
        return methodNames
    }

    /**
     * Reads requestCode and the nested params object from the bridge request. An empty or missing
     * code fails with error code "2". Any exception while reading params or building the
     * observable, such as a missing files array, is reported with FAILED.
     */
    private fun handleCompleteOperation(request: BridgeRequest, handler: WebCallback?) {
        try {
            val params = request.params
            val data = params.getJSONObject("params")
            val requestCode = params.getString("requestCode")
            TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "requestCode=$requestCode, params=$data")
            if (!TextUtils.isEmpty(requestCode)) {
                // Removing rather than looking up makes each request code usable once: a second
                // completeOperation with the same code finds nothing.
                val pendingRequest = RequestRegistry.unregister(requestCode)
                TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "select${pendingRequest?.selectType}")
                val selectType = pendingRequest?.selectType
                // A code that was never registered or was already used ends here with no reply to
                // the page.
                if (pendingRequest == null || selectType == null) {
                    return
                }
                when (selectType) {
                    SelectType.FOLDER -> {
                        // No subscribeOn is set, so the subscriber runs at once on the calling
                        // thread; only the observer callbacks move to the IO executor.
                        folderResultObservable(pendingRequest, data)
                                .observeOn(Schedulers.from(ThreadPool.getInstance().getIoExecutor()))
                                .subscribe(FolderCompleteObserver(handler))
                    }
                    SelectType.FILE -> {
                        fileResultObservable(pendingRequest, data)
                                .observeOn(Schedulers.from(ThreadPool.getInstance().getIoExecutor()))
                                .subscribe(FileCompleteObserver(handler))
                    }
                    // Only logged; the page gets no callback for this select type.
                    SelectType.FILE_AND_FOLDER -> { //暂不支持选文件或者文件夹
                        TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "js call completeOperation failed, ${SelectType.FILE_AND_FOLDER} is not support yet!")
                    }
                }
            } else { // 非选择文件回调或者选择文件回调数据确实异常
                TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "js call completeOperation params invalid, requestCode=$requestCode")
                handler?.onError("2", "js call completeOperation params invalid")
            }
        } catch (e: Exception) {
            TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "handleCompleteOperation error: ${e.message}")
            handler?.onError(FAILED, "js call completeOperation error" + e.message)
        }

    }

    /**
     * spaceId and dirId may be null here; the subscribers' !! checks turn that into an error
     * emission when the observable is subscribed.
     */
    private fun folderResultObservable(pendingRequest: PendingRequest, data: JSONObject): Observable<Boolean> {
        val obOwnerId = data.getString("spaceId")
        val diskCid = data.getString("dirId")
        return if (pendingRequest.fromNative) {
            Observable.create(NativeFolderCompleteSubscriber(diskCid, obOwnerId, pendingRequest))
        } else {
            Observable.create(NonNativeFolderCompleteSubscriber(pendingRequest, obOwnerId, diskCid))
        }
    }

    /**
     * Unlike the folder path, the files array is converted before any subscriber runs, so a
     * missing array throws here and is caught in handleCompleteOperation. The native path gets the
     * typed DiskFile list, the other path the raw data object unchanged.
     */
    private fun fileResultObservable(pendingRequest: PendingRequest, data: JSONObject): Observable<Boolean> {
        val fileList = data.getJSONArray("files").toJavaList(DiskFile::class.java)
        TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "files.size=${fileList.size},files=$fileList")
        return if (pendingRequest.fromNative) {
            TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "operation not from native")
            Observable.create(NativeFileCompleteSubscriber(pendingRequest, fileList))
        } else {
            Observable.create(NonNativeFileCompleteSubscriber(pendingRequest, data))
        }
    }

    /**
     * Wraps the chosen directory as a single DiskFolder with id from dirId and spaceId from
     * spaceId, hands it to the pending request's dataProvider, and emits true or the provider's
     * exception from its ActionCallback. If the context or dataProvider is null, nothing is
     * emitted, so the observer never replies.
     */
    class NativeFolderCompleteSubscriber(private val diskCid: String?, private val obOwnerId: String?, private val pendingRequest: PendingRequest) : ObservableOnSubscribe<Boolean> {

        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            try {
                val folder = DiskFolder()
                folder.id = diskCid!!
                folder.spaceId = obOwnerId!!
                val list = listOf<DiskFolder>(folder)
                pendingRequest.context?.dataProvider?.onResult(list, object : DiskOperations.ActionCallback {
                    override fun onSuccess() {
                        emitter.onNext(true)
                    }

                    override fun onError(exception: Exception?) {
                        @Suppress("TYPE_MISMATCH")
                        emitter.onError(exception)
                    }
                })
            } catch (e: Exception) {
                // A null dirId or spaceId fails the !! checks above and is emitted as an error
                // from here.
                emitter.onErrorSafely(e)
            }
        }

    }

    /**
     * Replies to the page that started the selection, through the context's WebCallback, with the
     * space and directory as SpaceDirParams JSON, then emits true so the completing page gets its
     * own empty reply. A null context or handler skips the first reply but still emits true.
     */
    class NonNativeFolderCompleteSubscriber(private val pendingRequest: PendingRequest, private val obOwnerId: String?, private val diskCid: String?) : ObservableOnSubscribe<Boolean> {

        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            try {
                pendingRequest.context?.handler?.onSuccess(SpaceDirParams(obOwnerId!!, diskCid!!).toJson())
                emitter.onNext(true)
            } catch (e: Exception) {
                emitter.onErrorSafely(e)
            }
        }
    }

    /**
     * Turns the folder result into the reply to the page that called completeOperation: empty data
     * on success, FAILED on error; the emitted Boolean is not inspected.
     */
    class FolderCompleteObserver(private val handler: WebCallback?) : SafeObserver<Boolean>() {

        override fun onNext(t: Boolean) {
            onFolderResult(t)
        }

        private fun onFolderResult(t: Boolean) {
            handler?.onData("")
        }

        override fun onError(e: Throwable) {
            handler?.onError(FAILED, "js call completeOperation failed")
        }
    }

    /**
     * Same reply rules as FolderCompleteObserver, with the emitted value and the error message
     * logged.
     */
    class FileCompleteObserver(private val handler: WebCallback?) : SafeObserver<Boolean>() {

        override fun onNext(t: Boolean) {
            onFileResult(t)
        }

        private fun onFileResult(t: Boolean) {
            TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "completeChooseFile, t=$t")
            handler?.onData("")
        }

        override fun onError(e: Throwable) {
            TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "completeChooseFile onError, e=${e.message}")
            handler?.onError(FAILED, "js call completeOperation failed")
        }
    }

    /**
     * Forwards the page's data object unchanged to the WebCallback of the request's originator,
     * then emits true; a missing context or handler still emits true.
     */
    class NonNativeFileCompleteSubscriber(
            private val pendingRequest: PendingRequest,
            private val data: JSONObject
    ) : ObservableOnSubscribe<Boolean> {

        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            try {
                TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "operation not from native")
                pendingRequest.context?.handler?.onSuccess(data) // 直接回调
                emitter.onNext(true)
            } catch (e: Exception) {
                TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "operation not from native,error: ${e.message}")
                emitter.onErrorSafely(e)
            }
        }
    }

    /**
     * Passes the parsed DiskFile list to the context's dataProvider and mirrors its ActionCallback
     * into the emitter. If the context or dataProvider is null, nothing is emitted and the
     * completing page gets no reply.
     */
    class NativeFileCompleteSubscriber(
            private val pendingRequest: PendingRequest,
            private val fileList: List<DiskFile>?
    ) : ObservableOnSubscribe<Boolean> {

        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            try {
                pendingRequest.context?.dataProvider?.onResult(fileList!!, object : DiskOperations.ActionCallback {
                    override fun onSuccess() {
                        TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "operation from native, DiskRouteService callback success")
                        emitter.onNext(true)
                    }

                    override fun onError(exception: Exception?) {
                        TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "operation from native, DiskRouteService callback error: ${exception?.message}")
                        @Suppress("TYPE_MISMATCH")
                        emitter.onError(exception)
                    }
                })
            } catch (e: Exception) {
                TaurusLogger.error(TAG, "CompleteOperationMethodHandler", "operation from native, error: ${e.message}")
                emitter.onErrorSafely(e)
            }
        }
    }

    /**
     * When the web app closes, each still-registered request under the fixed app id that is not
     * native gets a FAILED error on its WebCallback; native ones get nothing. The requests stay in
     * RequestRegistry, so a later completeOperation with their code still reaches them.
     */
    class PageCloseListener : WebAppStatusListener.StatusCallback {

        override fun onWebAppClose() {
            TaurusLogger.info(TAG, "CompleteOperationMethodHandler", "page 1000000000000004 is closed!")
            for (pendingRequest in RequestRegistry.getRequestsByAppId("1000000000000004")) {
                if (!pendingRequest.fromNative) {
                    pendingRequest.context?.handler?.onError(FAILED, "page 1000000000000004 is closed!")
                }
            }
        }
    }

    companion object {
        private const val TAG = "TaurusDisk"
        /**
         * Error code passed to WebCallback.onError for failed operations and closed pages.
         */
        private const val FAILED = "3"
    }

}
