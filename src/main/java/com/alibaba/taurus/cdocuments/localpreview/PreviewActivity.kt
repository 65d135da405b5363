/*
 * Shows a local file full screen as an image or a video, chosen by an integer type passed in the
 * launch intent. start builds the intent, and onCreate reads path, type, save flag and optional
 * PreviewModel back from either the saved state or the intent. It then rejects a missing path or
 * unset type, and installs or reuses a tagged fragment in R.id.root. Each fragment gets a handler
 * that calls reportUserOperatorLog after the user saves to the phone, which sends an audit map
 * built from the PreviewModel ids. onSaveInstanceState writes the same keys onCreate reads.
 */
package com.alibaba.taurus.cdocuments.localpreview

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.media.image.GestureImageFragment
import com.alibaba.taurus.media.image.api.ImageHandler
import com.alibaba.taurus.media.image.preview.ImagePreviewSource
import com.alibaba.taurus.media.video.VideoFragment
import com.alibaba.taurus.media.video.api.VideoHandler
import com.alibaba.taurus.media.video.preview.VideoPreviewSource
import java.io.Serializable
import java.util.HashMap
import taurus.CDocumentsLogger
import taurus.DingguardSdkBridge
import taurus.AppContext2
import taurus.DocumentSwitch
import taurus.R
import taurus.TaurusSdk
import taurus.UserTrackService

class PreviewActivity : AppCompatActivity() {
    private var path: String? = null
    /**
     * Picks the fragment: 214 shows an image, 215 and 216 show a video; NONE_TYPE (0) means unset
     * and is rejected in onCreate.
     */
    private var type = NONE_TYPE
    // 是否开启图片/视频保存到相册
    private var enableSaveToPhone = true
    /**
     * Only feeds the audit log ids; when null, every logged id is an empty string.
     */
    private var previewModel: PreviewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cdocuments_activity_preview)
        // Saved state wins over the intent, so a recreated activity keeps the values it had rather
        // than rereading the extras.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString(PATH)
            type = savedInstanceState.getInt(TYPE)
            enableSaveToPhone = savedInstanceState.getBoolean(ENABLE_SAVE_TO_PHONE)
            val prev = savedInstanceState.getSerializable(PREVIEW_MODEL)
            if (prev != null) {
                // The cast assumes the stored value is a PreviewModel; any other Serializable
                // would throw ClassCastException.
                previewModel = prev as PreviewModel
            }
        } else {
            path = intent.getStringExtra(PATH)
            type = intent.getIntExtra(TYPE, NONE_TYPE)
            // Saving to the album defaults to enabled when the extra is absent.
            enableSaveToPhone = intent.getBooleanExtra(ENABLE_SAVE_TO_PHONE, true)
            val serializedModel = intent.getSerializableExtra(PREVIEW_MODEL)
            if (serializedModel != null) {
                previewModel = serializedModel as PreviewModel
            }
        }
        // A missing path or unset type ends the activity with a toast before any fragment is
        // added.
        if (path == null || TextUtils.isEmpty(path)
                || type == NONE_TYPE) {
            ToastUtil.showToast(this, "params is invalid")
            finish()
            return
        }
        // Types other than 214, 215 and 216 pass the check above but add no fragment, leaving
        // R.id.root empty.
        when (type) {
            215, 216 -> {
                // After recreation the fragment manager may already hold a fragment under this
                // tag; reusing it avoids a second copy, and the handler is set on either path.
                var videoFragment: Fragment? = supportFragmentManager.findFragmentByTag(VIDEO_FRAGMENT)
                if (videoFragment == null) {
                    videoFragment = VideoFragment.newInstance(VideoPreviewSource.obtain(0, path!!, ""), enableSaveToPhone)
                }
                if (videoFragment is VideoFragment) {
                    videoFragment.setVideoHandler(object : VideoHandler {
                        override fun handlerAfterSaveToPhone(source: VideoPreviewSource?) {
                            reportUserOperatorLog(type)
                        }
                    })
                }
                // Replacing under the same tag keeps a single video fragment in R.id.root.
                supportFragmentManager.beginTransaction().replace(R.id.root, videoFragment!!, VIDEO_FRAGMENT).commit()
            }
            214 -> {
                var gestureImageFragment: Fragment? = supportFragmentManager.findFragmentByTag(IMAGE_FRAGMENT)
                if (gestureImageFragment == null) {
                    gestureImageFragment = GestureImageFragment.newInstance(path)
                }
                if (gestureImageFragment is GestureImageFragment) {
                    gestureImageFragment.setImageHandler(object : ImageHandler {
                        override fun handlerAfterSaveToPhone(source: ImagePreviewSource?, which: Int) {
                            reportUserOperatorLog(type)
                        }

                        override fun onPreviewImageChanged(source: ImagePreviewSource?, position: Int) {}
                    })
                }
                // Path and save flag reach the image fragment through its arguments, set on both a
                // new and a reused fragment.
                val bundle = Bundle()
                bundle.putString(PATH, path)
                bundle.putBoolean(ENABLE_SAVE_TO_PHONE, enableSaveToPhone)
                gestureImageFragment!!.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.root, gestureImageFragment, IMAGE_FRAGMENT).commit()
            }
            else -> {
            }
        }

        // Only image previews get the overlay in the watermark view.
        if (type == 214) {
            val container = findViewById<View>(R.id.root)
            // post defers the work to a later message on the main thread; the lifecycle check
            // skips it if the activity was destroyed meanwhile, since DESTROYED is below CREATED.
            container?.post {
                // activity 状态判断
                val lifeState = lifecycle.currentState
                if (lifeState.isAtLeast(Lifecycle.State.CREATED)) {
                    // With no bridge service registered, the overlay is simply not attached.
                    val dingService: DingguardSdkBridge? = TaurusSdk.getService<DingguardSdkBridge>(DingguardSdkBridge::class.java)
                    if (dingService != null) {
                        val watermarkContainer = findViewById<View>(R.id.watermark)
                        dingService.attachOverlay(this@PreviewActivity, watermarkContainer, "chat")
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PATH, path)
        outState.putSerializable(TYPE, type)
        outState.putBoolean(ENABLE_SAVE_TO_PHONE, enableSaveToPhone)
        if (previewModel != null) {
            outState.putSerializable(PREVIEW_MODEL, previewModel!!)
        }
    }

    companion object Starter {
        private const val PATH = "PATH"
        private const val PREVIEW_MODEL = "PREVIEW_MODEL"
        private const val TYPE = "TYPE"
        private const val ENABLE_SAVE_TO_PHONE = "enableSaveToPhone"
        private const val VIDEO_FRAGMENT = "VideoFragment"
        private const val IMAGE_FRAGMENT = "GestureImageFragment"
        private const val NONE_TYPE = 0

        fun start(context: Context, type: Int, path: String, enableSaveToPhone: Boolean, previewModel: PreviewModel?) {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(PATH, path)
            intent.putExtra(ENABLE_SAVE_TO_PHONE, enableSaveToPhone)
            // A null previewModel fails this check, so no extra is written and onCreate leaves the
            // field null.
            if (previewModel is Serializable) {
                intent.putExtra(PREVIEW_MODEL, previewModel as Serializable)
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private fun reportUserOperatorLog(operationType: Int) {
        try {
            val mediaId = previewModel?.spaceFileDo?.mediaId ?: ""
            val dentryId = previewModel?.dentryId ?: ""
            val logs: MutableMap<String, String> = HashMap()
            logs["operatorType"] = DocumentSwitch.instance.getOperatorTypeName(operationType)
            // operatorObject is added only when mediaId is non-empty: for 214 to 216 it is
            // mediaId, otherwise dentryId. For example, type 215 with mediaId "m1" logs "m1",
            // while an empty mediaId omits the key even if dentryId is set.
            if (!TextUtils.isEmpty(mediaId)) {
                val object_id: String = when (operationType) {
                    214, 215, 216 -> mediaId
                    else -> dentryId
                }
                logs["operatorObject"] = object_id
            }
            logs["objectType"] = DocumentSwitch.instance.getOperatorTypeTag(operationType)
            logs["action"] = "download"
            logs["operatorLog"] = DocumentSwitch.instance.getOperatorDownloadLogName(operationType)
            // The extra JSON always carries all three ids, using empty strings for missing ones.
            val extraObject = JSONObject()
            extraObject["mediaId"] = mediaId
            extraObject["dentryId"] = dentryId
            extraObject["senderUid"] = previewModel?.spaceFileDo?.senderUid ?: ""
            val extraString = AppContext2.getInstance().appDelegate.gson.toJson(extraObject)
            logs["extra"] = extraString
            val userTrackService = TaurusSdk.getService<UserTrackService>(UserTrackService::class.java)
            // A missing tracking service makes the report a no-op.
            userTrackService?.reportUserLogs("security_audit", logs, null)
        } catch (e: Exception) {
            CDocumentsLogger.logVerbose("PreviewActivity", "reportUserOperatorLogsToLogHub exception", e)
        }
    }
}
