/*
 * Lets an input method commit expression images into a chat. While bound, it marks the editor as
 * supporting expressions. When the input method sends a commit event with a content Uri, it copies
 * the content into the cache directory on a worker thread, reads the image size, uploads the file
 * and sends an emotion message with the returned media id. applyTo must run first, since it stores
 * the EditText and chat context and registers the listener. A loading dialog is shown when a
 * commit starts and is dismissed on every outcome.
 */
package com.alibaba.android.dingtalkim.expand.input

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.arch.lifecycle.LifecycleOwner
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkbase.widgets.views.expand.ExpandEditText
import com.alibaba.android.dingtalkim.chat.BaseLifecycleObserverWrapper
import com.alibaba.android.dingtalkim.imtools.EmotionObjectWrapper
import com.alibaba.doraemon.performance.DDStringBuilderProxy
import com.alibaba.wukong.upload.UploadParams
import java.io.File
import taurus.ActivityUtils
import taurus.AppContext2
import taurus.ChatContext3
import taurus.EditEmotionHandler
import taurus.FileNameUtils
import taurus.FileUtils2
import taurus.ImeEventListener
import taurus.Logger3
import taurus.MessageSender
import taurus.UploadCallback2
import taurus.UploadManager2
import taurus.UploadResult2

class SogouEditEmotion : BaseLifecycleObserverWrapper(), EditEmotionHandler {

    /**
     * Set by applyTo; while it is null, loading dialogs are skipped and no message is sent.
     */
    private var chatContext: ChatContext3? = null
    private var editText: EditText? = null

    /**
     * A single listener instance, so unregisterListener removes the same object that was
     * registered.
     */
    private val sogouListener = object : ImeEventListener() {
        override fun onEditorInfo(editorInfo: EditorInfo?) {
            super.onEditorInfo(editorInfo)
            applyEditorInfo(editorInfo)
        }

        override fun onEvent(event: String?, editorInfo: Bundle?) {
            super.onEvent(event, editorInfo)
            handleCommit(event, editorInfo)
        }
    }

    /**
     * Unbinds from any earlier EditText and removes the observer before adding it again, so
     * calling this again moves the listener rather than registering it twice.
     */
    override fun applyTo(editText: EditText, activity: FragmentActivity, chatContext: ChatContext3) {
        unbindListener(this.editText)
        activity?.lifecycle?.removeObserver(this)
        activity?.lifecycle?.addObserver(this)
        bindListener(editText)
        this.editText = editText
        this.chatContext = chatContext
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        unbindListener(editText)
    }

    private fun bindListener(editText: EditText?) {
        // Only ExpandEditText accepts listeners; other EditText types get no expression support.
        if (editText is ExpandEditText) {
            editText.registerListener(sogouListener)
        }
    }

    private fun unbindListener(editText: EditText?) {
        if (editText is ExpandEditText) {
            editText.unregisterListener(sogouListener)
        }
    }

    private fun applyEditorInfo(editorInfo: EditorInfo?) {
        if (editorInfo == null) {
            return
        }
        // Creates extras when they are absent, so the support flag is always written for a
        // non-null editorInfo.
        if (editorInfo.extras == null) {
            editorInfo.extras = Bundle()
        }
        editorInfo.extras?.apply {
            putInt("SUPPORT_SOGOU_EXPRESSION", 1)
        }
    }

    private fun handleCommit(event: String?, editorInfo: Bundle?) {
        if (event != "com.sogou.inputmethod.exp.commit") {
            return
        }
        // A missing value, or one that is not a Uri, ends here before any dialog is shown.
        val uri = editorInfo?.get("EXP_PATH_URI") ?: return
        if (uri !is Uri) {
            return
        }
        showLoading()
        ActivityUtils.newThread("SogouEditEmotion").start(Runnable {
            val appContext = AppContext2.getInstance().application
            // An open failure is logged and treated as a null stream, which only dismisses the
            // dialog.
            val inputStream = try {
                appContext.contentResolver.openInputStream(uri)
            } catch (e: Exception) {
                Logger3.log("SogouEditEmotion", "open stream failed, reason=${e.message}")
                null
            }
            if (inputStream != null) {
                // Uses the Uri's last path segment, or the current time when there is none. A name
                // with no extension gets .gif, so 1700 becomes 1700.gif while a.png stays as it
                // is.
                var fileName = uri.lastPathSegment ?: ActivityUtils.currentTimeMillis().toString()
                if (!FileNameUtils.hasExtension(fileName)) {
                    fileName = DDStringBuilderProxy.getDDStringBuilder().append(fileName).append(".gif").toString()
                }
                val dstFile = File(appContext.cacheDir, fileName)
                // Rejects names that resolve outside the cache directory, such as ../x; an
                // exception while resolving paths counts as outside.
                if (!runCatching { isInsideDir(appContext.cacheDir, dstFile) }.getOrDefault(false)) {
                    inputStream.close()
                    dismissLoading()
                    Logger3.log("SogouEditEmotion", "invalid file name")
                    return@Runnable
                }
                try {
                    FileUtils2.copyToFile(inputStream, dstFile)
                } catch (e: Exception) {
                    runCatching { inputStream.close() }
                    dstFile.delete()
                    dismissLoading()
                    Logger3.log("SogouEditEmotion", "copy failed, reason=${e.message}")
                    return@Runnable
                }

                val params = UploadParams()
                params.setFilePath(dstFile.absolutePath)
                params.setBizType("emotion")
                params.setAuthType(UploadParams.AuthType.ONLY_LOGIN_AUTH)
                params.setConversationId(chatContext?.conversation2?.conversationId())
                val sizeOptions = BitmapFactory.Options()
                // Only bounds are decoded, so no pixels are allocated. If the file cannot be
                // decoded, outWidth and outHeight are -1 and are passed on as such.
                sizeOptions.inJustDecodeBounds = true
                sizeOptions.inSampleSize = 1
                BitmapFactory.decodeFile(dstFile.absolutePath, sizeOptions)
                params.setWidth(sizeOptions.outWidth)
                params.setHeight(sizeOptions.outHeight)

                UploadManager2.getInstance().doUploadFile(params, object : UploadCallback2<UploadResult2> {
                    override fun onProgress(now: Long, total: Long, dist: Int) {

                    }

                    // Success and failure both dismiss the dialog and delete the cache copy; an
                    // empty or missing mediaId sends nothing.
                    override fun onSuccess(uploadResult: UploadResult2?) {
                        dismissLoading()
                        dstFile.delete()
                        if (uploadResult == null || uploadResult.mediaId.isNullOrEmpty()) {
                            Logger3.log("SogouEditEmotion", "response mediaId is empty")
                            return
                        }
                        sendEmotion(uploadResult.mediaId)
                    }

                    override fun onException(errorCode: Int, errorMsg: String?) {
                        dismissLoading()
                        dstFile.delete()
                        Logger3.log("SogouEditEmotion", "upload failed, code=${errorCode}, reason=${errorMsg}")
                    }
                })
            } else {
                dismissLoading()
            }
        })
    }

    /**
     * Compares canonical paths with a trailing separator. For the directory /data/cache, a file
     * /data/cache2/x or the directory itself is not inside, while /data/cache/x is.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(dirPath + File.separator)
    }

    private fun sendEmotion(mediaId: String) {
        // Returns without sending if no conversation is available, for example when applyTo never
        // ran.
        val conversation = chatContext?.conversation2 ?: return
        val messageBody = EmotionObjectWrapper.Builder().apply {
            mediaId(mediaId)
            repeatTimes(2)
            staticCode(9999L)
            pkgId("1")
        }.build()
        MessageSender(conversation).send(messageBody)
    }

    private fun showLoading() {
        val activity = chatContext?.activity7
        // Activities of other types get no dialog; dismissLoading applies the same check.
        if (activity is DingtalkBaseActivity) {
            activity.showLoadingDialogDelay(300)
        }
    }

    private fun dismissLoading() {
        val activity = chatContext?.activity7
        if (activity is DingtalkBaseActivity) {
            activity.dismissLoadingDialog()
        }
    }

    private companion object
}
