/*
 * Handles the previewDiskFile bridge call by building a SpaceFileDo from the page's parameters and
 * opening a preview. When the preview extension container has no handlers, or a cId is given, the
 * built-in document preview opens at once on the calling thread. Otherwise PreviewRunnable runs on
 * the IO executor and looks up the file and its space. On the UI thread it then either hands the
 * file to the first extension handler that accepts it or falls back to the built-in preview. The
 * page gets true as soon as the preview is started or queued, not when it finishes.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.android.disk.openapi.external.model.DiskFileObject
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.disk.core.model.DiskSpace

class PreviewMethodHandler : JsApiHandler {

    private val methodNames = mutableListOf<String>()

    init {
        methodNames += "previewDiskFile"
    }

    override fun canHandle(methodName: String) = methodNames.contains(methodName)

    override fun getApiNames(): MutableList<String> {
        return methodNames
    }

    /**
     * Rejects the call with CODE_FAIL when mediaID, name, contentType or spaceId is empty. A
     * missing size becomes 0, and a missing cId becomes an empty string, so the checks below treat
     * it as absent.
     */
    override fun handle(methodName: String, request: BridgeRequest, handler: WebCallback?) {
        try {
            val params = request.params
            val dentryId = params.getString("id")
            val mediaId = params.getString("mediaID")
            val ext = params.getString("ext")
            val name = params.getString("name")
            val contentType = params.getString("contentType")
            val fileType = params.getString("extension")
            val size = params.getLong("size") ?: 0L
            val spaceId = params.getString("spaceId") ?: ""
            val cdId = params.getString("cId") ?: ""

            if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(name) || TextUtils.isEmpty(contentType) || TextUtils.isEmpty(spaceId)) {
                TaurusLogger.error(TAG, "PreviewMethodHandler", "js call previewDiskFile params invalid, mediaID=$mediaId name=$name contentType=$contentType")
                handler?.onError(CODE_FAIL, "js call previewDiskFile params invalid")
                return
            }

            val previewDo = SpaceFileDo()
            previewDo.dentryId = dentryId
            previewDo.fileSize = size.toString()
            previewDo.fileType = fileType
            previewDo.fileName = name
            previewDo.spaceId = spaceId
            previewDo.encryptMeta = DiskUtils.parseEncryptMeta(ext)
            previewDo.cid = cdId
            val container = ServiceLocator2.getInstance().getPlugin(DiskPreviewExtensionContainer::class.java)
            //C文档预览文件预览空间文件
            if (container.handlers == null || container.handlers.isEmpty() || !TextUtils.isEmpty(cdId)) {
                // The source is "dingdisk" for space files and "im_group_file" when a cId is
                // present; in this branch an empty cId means the container has no handlers.
                val previewModel = PreviewModel.create(previewDo, "preview", if (TextUtils.isEmpty(cdId)) "dingdisk" else "im_group_file")
                CDocumentsInterfaceManager.openPreview(previewModel)
                handler?.onData(true)
                return
            }
            // The lookup runs on the IO executor, and the page is answered true right away, before
            // any handler or preview runs.
            ThreadPool.getInstance().getIoExecutor().execute(
                PreviewRunnable(spaceId, dentryId, container, request, previewDo, cdId)
            )
            handler?.onData(true)
        } catch (e: Exception) {
            handler?.onError(CODE_FAIL, "js call previewDiskFile error" + e.message)
        }

    }

    /**
     * Looks up the file by spaceId and dentryId, then the type of its space, and offers the
     * resulting DiskFileObject to each extension handler in order. The first handler that reports
     * it valid handles it on the UI thread, and the loop stops. A null dentryId, a failed lookup
     * or no accepting handler opens the built-in preview instead, also on the UI thread.
     * Exceptions here happen on the IO thread, outside handle's try block.
     */
    class PreviewRunnable(private val spaceId: String, private val dentryId: String?, private val container: DiskPreviewExtensionContainer,
        private val request: BridgeRequest, private val previewDo: SpaceFileDo, private val cdId: String) : Runnable {
        override fun run() {
            val diskService = TaurusSdk.getService(DiskService2::class.java)!!
            val fileResult = if (dentryId != null) diskService.getFile(spaceId, dentryId) else null
            var flag = false
            if (fileResult != null && fileResult.isSuccess) {
                val result2: SignResponse<DiskSpace> = DiskApi.getSpaceDetail(fileResult.data.spaceId)
                if (result2.isSuccess) {
                    val diskFileObject = DiskFileObject()
                    diskFileObject.dentryId = fileResult.data.id
                    diskFileObject.folderDentryId = fileResult.data.parentId
                    diskFileObject.spaceId = fileResult.data.spaceId
                    diskFileObject.fileName = fileResult.data.name
                    diskFileObject.spaceType = result2.data.spaceType
                    for (handler in container.handlers) {
                        if (handler.isDiskFileValid(diskFileObject)) {
                            flag = true
                            ThreadPool.getInstance().runOnUiThread(object : Runnable {
                                override fun run() {
                                    handler.handleDiskFile(request.getActivity(), diskFileObject)
                                }
                            })
                            break
                        }
                    }
                }
            }
            if (!flag) {
                ThreadPool.getInstance().runOnUiThread(object : Runnable {
                    override fun run() {
                        val previewModel = PreviewModel.create(previewDo, "preview", if (TextUtils.isEmpty(cdId)) "dingdisk" else "im_group_file")
                        CDocumentsInterfaceManager.openPreview(previewModel)
                    }
                })
            }
        }

    }

    companion object {
        private const val TAG = "TaurusDisk"
        private const val CODE_FAIL = "50001"
    }
}
