/*
 * Builds a horizontally scrolling row of share buttons and sends the current title plus URL to the
 * target a user taps. During construction, addShareItems inflates the panel layout and adds one
 * item per available target, judged by ShareManager checks, in a fixed order: DingTalk, the
 * "wechat" target, SMS, the "qq" target, then a generic system share. The fields shareUrl, title
 * and desc are read only when an item is clicked, so callers can set them any time after
 * construction. DingTalk clicks may go through the DingTalk SDK client via shareUrlToFriend; every
 * other target hands a "title url" string to ShareManager's system share service.
 */
package com.alibaba.taurus.user.kit.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.dinggov.util.ToastUtil
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD

import taurus.AppResources
import taurus.R
import taurus.SettingUtil
import taurus.ShareManager

class SharePanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
        HorizontalScrollView(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Assigned in init only after the items are built; that order is workable because click
     * handlers reach it only after construction has finished.
     */
    var ddShareSdk: IDDShareApi
    /**
     * Starts empty, and every item's click handler shows a hint toast and returns while it is
     * empty, so a caller must set it before a share can happen.
     */
    var shareUrl: String = ""
    /**
     * The empty default is replaced in init by a string resource; any later assignment by a caller
     * wins, since handlers read the field at click time.
     */
    var title: String = ""
    var desc: String = ""
    /**
     * Optional; only the four app-specific items notify it, and the generic system item never
     * calls it.
     */
    var onShareStatusChangeListener: OnShareStatusChangeListener? = null

    init {
        addShareItems()
        title = context.getString(R.string.taurus_app_download_share_title)
        desc = context.getString(R.string.taurus_app_download_share_content)
        // The app id comes from a string resource, and the client is built from the same context
        // the panel uses.
        ddShareSdk = DDShareApiFactory.createDDShareApi(context, context.getString(AppResources.StringResources.dd_share_app_id), true)
    }

    /**
     * Wraps url in a web-page message with title and content, attaches one thumbnail, and sends it
     * as a single request through the DingTalk SDK client.
     */
    fun shareUrlToFriend(title: String, content: String?, url: String, imgUrl: String?, imgBitmap: Bitmap?) {
        val webpageObject = DDWebpageMessage()
        webpageObject.mUrl = url

        val message = DDMediaMessage()
        message.mMediaObject = webpageObject
        message.mTitle = title
        message.mContent = content
        // A thumbnail URL takes priority; the bitmap is used only when imgUrl is null, so passing
        // both sends just the URL.
        if (imgUrl != null) {
            message.mThumbUrl = imgUrl
        }
        if (imgBitmap != null && imgUrl == null) {
            message.setThumbImage(imgBitmap)
        }

        val resp = SendMessageToDD.Req()
        resp.mMediaMessage = message
        ddShareSdk?.sendReq(resp)
    }


    /**
     * Each block below checks one target, inflates an item without attaching it (attachToRoot
     * false) and then adds it to the container, so the display order follows the order of the
     * checks.
     */
    private fun addShareItems() {
        LayoutInflater.from(context).inflate(R.layout.content_share_panel, this)
        val container: LinearLayout = findViewById(R.id.content_share_panel)
        // Shown when the "dingtalk" app is installed and either the SDK service is ready or the
        // system share service has a text/plain target for that package.
        if (ShareManager.getInstance(context).isAppInstalled(context, "dingtalk") && (ShareManager.getInstance(context).dingtalkShareService.isReady() || ShareManager.getInstance(context).systemShareService.containsValue("com.alibaba.android.rimet", "text/plain"))) {
            val itemView =
                    LayoutInflater.from(getContext()).inflate(R.layout.content_share_item, this, false)
            val shareImg: ImageView = itemView.findViewById(R.id.share_image)
            shareImg.setImageResource(R.drawable.icon_share_dingtalk)
            val shareText: TextView = itemView.findViewById(R.id.share_text)
            shareText.setText(R.string.share_to_dingtalk)
            itemView.setOnClickListener {
                if (shareUrl.isEmpty()) {
                    ToastUtil.showToast(context, context.getString(R.string.share_url_empty_hint))
                    return@setOnClickListener
                }
                onShareStatusChangeListener?.onShareStart()
                // Share through the DingTalk SDK when possible, otherwise fall back to a plain text share
                if (ShareManager.getInstance(context).dingtalkShareService.isReady() || ShareManager.getInstance(context).dingtalkShareService.isEnabled()) {
                    // The launcher icon is decoded on every click and sent as the bitmap
                    // thumbnail; imgUrl is passed as null so that bitmap is the one used.
                    val img = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                    shareUrlToFriend(title, desc, shareUrl, null, img)
                } else {
                    // The fallback joins title and URL with one space, so a title "T" and URL "U"
                    // send "T U", addressed to the package key with the "shareDownloadUrl" tag.
                    ShareManager.getInstance(context).systemShareService.putValueForKey("com.alibaba.android.rimet", "$title $shareUrl", "shareDownloadUrl")
                }
            }
            container.addView(itemView)
        }
        // This target also needs the dd_share_app_id setting to be non-empty, besides being
        // installed and having a matching text/plain component.
        if (ShareManager.getInstance(context).isAppInstalled(context, "wechat") && ShareManager.getInstance(context).systemShareService.containsValue("com.tencent.mm#com.tencent.mm.ui.tools.ShareImgUI", "text/plain") && !TextUtils.isEmpty(SettingUtil.getString(R.string.dd_share_app_id))) {
            val itemView =
                    LayoutInflater.from(getContext()).inflate(R.layout.content_share_item, this, false)
            val shareImg: ImageView = itemView.findViewById(R.id.share_image)
            shareImg.setImageResource(R.drawable.icon_share_wechat)
            val shareText: TextView = itemView.findViewById(R.id.share_text)
            shareText.setText(R.string.share_to_wechat)
            itemView.setOnClickListener {
                if (shareUrl.isEmpty()) {
                    ToastUtil.showToast(context, context.getString(R.string.share_url_empty_hint))
                    return@setOnClickListener
                }
                // The listener hears of the share before the text is handed to the system share
                // service.
                onShareStatusChangeListener?.onShareStart()
                ShareManager.getInstance(context).systemShareService.putValueForKey("com.tencent.mm#com.tencent.mm.ui.tools.ShareImgUI", "$title $shareUrl", "shareDownloadUrl")
            }
            container.addView(itemView)
        }
        // SMS is shown only when it is installed and the system share service has a text/plain
        // entry for that package.
        if (ShareManager.getInstance(context).isAppInstalled(context, "sms") && ShareManager.getInstance(context).systemShareService.containsValue("com.android.mms", "text/plain")) {
            val itemView =
                    LayoutInflater.from(getContext()).inflate(R.layout.content_share_item, this, false)
            val shareImg: ImageView = itemView.findViewById(R.id.share_image)
            shareImg.setImageResource(R.drawable.icon_share_sms)
            val shareText: TextView = itemView.findViewById(R.id.share_text)
            shareText.setText(R.string.share_to_sms)
            itemView.setOnClickListener {
                if (shareUrl.isEmpty()) {
                    ToastUtil.showToast(context, context.getString(R.string.share_url_empty_hint))
                    return@setOnClickListener
                }
                // The SMS share sends the same "title url" text, keyed by its package.
                onShareStatusChangeListener?.onShareStart()
                ShareManager.getInstance(context).systemShareService.putValueForKey("com.android.mms", "$title $shareUrl", "shareDownloadUrl")
            }
            container.addView(itemView)
        }
        // Like the other app items, the key names both a package and an activity, separated by
        // "#".
        if (ShareManager.getInstance(context).isAppInstalled(context, "qq") && ShareManager.getInstance(context).systemShareService.containsValue("com.tencent.mobileqq#com.tencent.mobileqq.activity.JumpActivity", "text/plain")) {
            val itemView =
                    LayoutInflater.from(getContext()).inflate(R.layout.content_share_item, this, false)
            val shareImg: ImageView = itemView.findViewById(R.id.share_image)
            shareImg.setImageResource(R.drawable.icon_share_qq)
            val shareText: TextView = itemView.findViewById(R.id.share_text)
            shareText.setText(R.string.share_to_qq)
            itemView.setOnClickListener {
                if (shareUrl.isEmpty()) {
                    ToastUtil.showToast(context, context.getString(R.string.share_url_empty_hint))
                    return@setOnClickListener
                }
                onShareStatusChangeListener?.onShareStart()
                ShareManager.getInstance(context).systemShareService.putValueForKey("com.tencent.mobileqq#com.tencent.mobileqq.activity.JumpActivity", "$title $shareUrl", "shareDownloadUrl")
            }
            container.addView(itemView)
        }
        // Shown whenever any activity resolves text/plain; a null or empty result hides it.
        if (!ShareManager.getInstance(context).systemShareService.queryResolveInfo("text/plain").isNullOrEmpty()) {
            val itemView =
                    LayoutInflater.from(getContext()).inflate(R.layout.content_share_item, this, false)
            val shareImg: ImageView = itemView.findViewById(R.id.share_image)
            shareImg.setImageResource(R.drawable.icon_share_more)
            val shareText: TextView = itemView.findViewById(R.id.share_text)
            shareText.setText(R.string.share_to_system)
            itemView.setOnClickListener {
                if (shareUrl.isEmpty()) {
                    ToastUtil.showToast(context, context.getString(R.string.share_url_empty_hint))
                    return@setOnClickListener
                }
                // putValue takes no package key, unlike putValueForKey above, and no onShareStart
                // call comes first here.
                ShareManager.getInstance(context).systemShareService.putValue("$title $shareUrl", "shareDownloadUrl")
            }
            container.addView(itemView)
        }
    }

    /**
     * Has one callback, fired once per accepted click on an app-specific item, before the share
     * request goes out.
     */
    interface OnShareStatusChangeListener {
        fun onShareStart()
    }
}
