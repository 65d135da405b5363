/*
 * Offers a "save to phone" item for a video message and saves the cached video to storage when it
 * is chosen. The play method must run first: it records the video info, URL and file name that the
 * other methods read. getVideoState shows the item only when download is allowed, the conversation
 * is valid and the cache holds a complete copy of the URL. canHandle requests storage permissions,
 * then writes the cached bytes as an .mp4 in the background. Results are posted as toasts on the
 * main handler, recorded as a tracked operation and reported to the video download log.
 */
package taurus

import android.text.TextUtils
import android.widget.Toast

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.cache.Cache
import com.alibaba.doraemon.cache.CacheEntity
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.context.IMModule

import java.util.HashMap

@RegisterPlugin(value = "im_video_msg_save_to_phone_plugin")
open class SaveVideoToPhonePlugin : VideoPlayHandler {

    /**
     * Shared state set by play; before play, videoInfo is null and both strings are empty, so
     * getVideoState returns null.
     */
    private var videoInfo: VideoPlayInfo? = null
    private var videoUrl = ""
    private var fileName = ""

    override fun play(
        context: DingtalkBaseActivity,
        videoInfo: VideoPlayInfo,
        menuAction: MenuAction?,
        resolvedVideoUrl: String?
    ) {
        this.videoInfo = videoInfo
        // An empty URL leaves the value from any earlier play call on this instance in place.
        if (!TextUtils.isEmpty(videoInfo.videoUrl)) {
            videoUrl = videoInfo.videoUrl
        }

        // Without a file name, the name falls back to the MD5 of the current time in milliseconds,
        // so unnamed videos saved at different moments get different names.
        fileName = if (!TextUtils.isEmpty(videoInfo.getVideoFileName())) {
            videoInfo.getVideoFileName()
        } else {
            Md5Util.md5String("${System.currentTimeMillis()}")
        }
    }

    override fun getVideoState(): MenuItem2? {
        // Any one of these three failing hides the item.
        return if (!CDocumentsInterfaceManager.isPicDownloadAllowed() || !isConversationAvailable() || TextUtils.isEmpty(
                videoUrl
            )
        ) {
            null
        } else {
            val cache: Cache = Doraemon.getArtifact("CACHE") as Cache
            // Only offer saving once the video is fully cached
            if (cache.has(videoUrl)) {
                // A cache entry that exists but is incomplete gives no item, so a partly
                // downloaded video cannot be saved.
                if (cache.read(videoUrl).isIntegrity()) {
                    return MenuItem2(
                        1,
                        StringIds.media_img_save_to_phone
                    )
                }
            }
            return null
        }
    }

    companion object {
        /**
         * Both storage permissions are requested together before the save starts.
         */
        private val PERMISSIONS = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

    private fun isConversationAvailable(): Boolean {
        // A null videoInfo makes cid null, which TextUtils treats as empty, so the result is
        // false.
        return if (TextUtils.isEmpty(videoInfo?.cid)) {
            false
        } else {
            ConversationUtils2.isConversationValid(
                (
                    IMModule.getInstance().getService(
                        ConversationService::class.java
                    ) as ConversationService
                    )  .getConversationFromMemory(videoInfo?.cid)
            )
        }
    }

    /**
     * Returns true as soon as the URL is cached, before permission is granted or the save
     * finishes. The item itself is not inspected, and the outcome arrives later through the
     * callbacks.
     */
    override fun canHandle(menuItem: MenuItem2): Boolean {
        val cache: Cache = Doraemon.getArtifact("CACHE") as Cache
        if (!cache.has(videoUrl)) {
            return false
        } else {
            PermissionRequester.create(TaurusManager.getApplication(), *SaveVideoToPhonePlugin.PERMISSIONS)
                .onDenied(SaveVideoToPhonePlugin.PermissionDeniedToast)
                .onGranted(object :Runnable{
                    override fun run() {
                        // The cache is read only after permission is granted, not when the item is
                        // tapped.
                        val entity: CacheEntity = cache.read(videoUrl)
                        VideoSaver.saveVideoAsync(
                            entity.getCacheData(),
                            fileName,
                            ".mp4",
                            object : VideoSaver.VideoSaveCallback {
                                override fun onSuccess(path: String) {
                                    // The toast is posted to the main handler so it runs on the
                                    // main thread, whichever thread the callback arrives on.
                                    ThreadPool.getMainHandler()
                                        .post(SaveVideoToPhonePlugin.SavedLocationToast(path))
                                    logDownloadResult(true)
                                    reportOperationLog(true)
                                }

                                // Failure follows the same three steps as success, with false
                                // passed to both reports.
                                override fun onError(error: Throwable) {
                                    ThreadPool.getMainHandler()
                                        .post(SaveVideoToPhonePlugin.DownloadErrorReporter(error))
                                    logDownloadResult(false)
                                    reportOperationLog(false)
                                }
                            }
                        )
                    }
                })
                .start()
            return true
        }
    }

    /**
     * Shown when storage permission is denied.
     */
    private object PermissionDeniedToast : Runnable {
        override fun run() {
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication().getString(StringIds.media_save_video_permission)
            )
        }
    }

    private class SavedLocationToast(private val path: String) : Runnable {
        override fun run() {
            // The saved path is appended directly to the message text.
            Toast.makeText(
                TaurusManager.getApplication(),
                TaurusManager.getApplication().getString(StringIds.media_video_saved_location) + this.path,
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Logs the failure, then shows a short toast on the main thread.
     */
    private class DownloadErrorReporter(private val error: Throwable) : Runnable {
        override fun run() {
            ImLog.logInfo("SaveToPhoneMenuPlugin", "saveVideoToGallery", this.error)
            Toast.makeText(
                TaurusManager.getApplication(),
                StringIds.media_img_save_success,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Does nothing unless videoInfo and the user track service are both present. operateSuccess is
     * sent as the string "true" or "false".
     */
    private fun logDownloadResult(success: Boolean) {
        if (videoInfo != null) {
            val userTrackService: UserTrackService? =
                TaurusSdk.getService(UserTrackService::class.java)
            if (userTrackService != null) {
                val map: MutableMap<String, String> = HashMap(4)
                map["cid"] = videoInfo!!.getCid()
                map["mid"] = videoInfo!!.messageId.toString()
                map["operateSuccess"] = "" + success
                userTrackService.trackOperation(
                    "VideoDownload",
                    videoInfo!!.messageId.toString() + "",
                    TaurusManager.getApplication()
                        .getString(StringIds.im_save_to_gallery),
                    map
                )
            }
        }
    }

    /**
     * Without videoInfo, the report carries an empty cid and zero ids. Any exception from
     * resolving or reporting is logged and swallowed, so the save callback completes.
     */
    private fun reportOperationLog(success: Boolean) {
        try {
            val resolvedUrl = MediaUrlResolver2.resolveUrl(videoUrl)
            var cid: String = ""
            var senderId: Long = 0
            var messageId: Long = 0
            if (videoInfo != null) {
                cid = videoInfo!!.getCid()
                messageId = videoInfo!!.messageId
                val message = videoInfo!!.message
                // A video info without a message reports sender 0.
                senderId = if (message != null) message.senderId() else 0L
            }
            VideoLogReporter.reportDownload(resolvedUrl, messageId, cid, senderId, success)
        } catch (e: Exception) {
            ImLog.logInfo("SaveToPhoneMenuPlugin", "reportUserOperatorLogsToLogHub exception", e)
        }
    }
}
