/*
 * Starts uploading a remote media item into a disk folder. It checks four string params, wraps
 * them together with the web callback in an UploadTask, and hands the task to RemoteUploadManager.
 * That manager then holds the callback for any further reporting. handle does not check the method
 * name, so any name routed here starts an upload. The handler also holds one
 * UploadRemoteFileCallback, returned by getCallback for page status events, and it only logs when
 * the page closes.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.disk.core.exp.ServerException

class UploadRemoteFileHandler : JsApiHandler {

    companion object {
    }

    private val methodNames = ArrayList<String>()

    init {
        methodNames.add("uploadRemoteFileToDisk")
    }

    /**
     * Created once per handler instance; getCallback returns this same object every time.
     */
    private val callback = UploadRemoteFileCallback()

    internal fun getCallback(): WebAppStatusListener.StatusCallback {
        return callback
    }

    override fun handle(name: String, context: BridgeRequest, webCallback: WebCallback?) {
        try {
            val params = context.getParams()
            val dirId = params.getString("dirId")
            val spaceId = params.getString("spaceId")
            val fileName = params.getString("fileName")
            val mediaId = params.getString("mediaId")
            // All four values must be non-null and non-empty; for example, an empty mediaId gets
            // code "2" and no task is created.
            if (!TextUtils.isEmpty(dirId) && !TextUtils.isEmpty(spaceId) && !TextUtils.isEmpty(
                    fileName
                ) && !TextUtils.isEmpty(mediaId)
            ) {
                val uploadTask = UploadTask(mediaId, fileName, dirId, spaceId, webCallback)
                RemoteUploadManager.upload(uploadTask)
            } else {
                TaurusLogger.error(
                    "TaurusDisk", "UploadRemoteFileMethodHandler",
                    "js call uploadRemoteFileToDisk params invalid, dirId=$dirId, " +
                            "spaceId=$spaceId, fileName=$fileName, mediaId=$mediaId"
                )
                webCallback?.onError("2", "js call uploadRemoteFileToDisk params invalid")
            }
        } catch (e: Exception) {
            // Only exceptions thrown synchronously while building or submitting the task reach
            // here; a ServerException maps to code "9" and anything else to "3".
            val code = when (e) {
                is ServerException -> "9"
                else -> "3"
            }
            webCallback?.onError(
                code,
                "js call uploadRemoteFileToDisk error${e.message}"
            )
        }
    }

    override fun canHandle(name: String): Boolean {
        return methodNames.contains(name)
    }

    override fun getApiNames(): List<String> {
        return methodNames
    }

    class UploadRemoteFileCallback : WebAppStatusListener.StatusCallback {

        override fun onWebAppStart() {
            // Defers to the interface's default start behaviour.
            super.onWebAppStart()
        }

        /**
         * Closing the page only logs here; no upload is touched.
         */
        override fun onWebAppClose() {
            TaurusLogger.info(
                "TaurusDisk", "UploadRemoteFileMethodHandler",
                "page 1000000000000004 is closed!"
            )
        }
    }
}
