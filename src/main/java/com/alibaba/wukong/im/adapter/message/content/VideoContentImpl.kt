/*
 * Wraps a video message payload. The constructor normalises a common url, and most getters and
 * setters then read or write mContent directly. The cover url is resolved lazily from a media id
 * on the first picUrl() call and cached on mContent. The auth code and url, the extension and the
 * bitrate are fixed empty or zero values, and their setters do nothing.
 */
package com.alibaba.wukong.im.adapter.message.content

import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.ark.AIMMsgVideoContent
import com.alibaba.doraemon.utils.UrlUtil
import com.alibaba.wukong.im.MessageContent
import taurus.AccountManager
import taurus.AimServiceManager

class VideoContentImpl(val mContent: AIMMsgVideoContent) : MessageContent.VideoContent {

    /**
     * Set after the cover media id has been resolved, so that picUrl() queries the media service
     * at most once per object.
     */
    private var hasParseCoverUrl = false
    init {
        if (UrlUtil.isCommonUrl(mContent.url)) {
            val uri = Uri.parse(mContent.url)
            mContent.url = String.format("%s://%s%s%s", uri.scheme, uri.host, uri.path, "?bizType=im")
        }
    }
    /**
     * The type is decided at each call: 202 when AccountManager.isSupported() is true, otherwise
     * 103.
     */
    override fun type(): Int = if (AccountManager.isSupported()) 202 else 103

    override fun cloneContent(): MessageContent = this

    override fun getExtension(): Map<String, String> = emptyMap()

    override fun setExtension(ext: MutableMap<String, String>?) {}

    override fun fileName(): String = mContent.fileName ?: ""

    override fun fileType(): String = mContent.fileType ?: ""

    /**
     * Falls back to the local path when the url is null or empty.
     */
    override fun url(): String = if (TextUtils.isEmpty(mContent.url)) mContent.localPath else mContent.url

    override fun setUrl(url: String) {
        mContent.url = url
        mContent.uploadPath = url
    }

    override fun getAuthCode(): String = ""

    override fun setAuthCode(authCode: String) {

    }

    override fun getAuthUrl(): String = ""

    override fun setAuthUrl(authUrl: String) {

    }

    override fun duration(): Long = mContent.duration

    /**
     * Without a cover media id, this returns the local cover path. Otherwise, the first call
     * converts the id to a url through the media service, keeps the raw id if no service is
     * available, and stores the result in coverUrl.
     */
    override fun picUrl(): String {
        if (TextUtils.isEmpty(mContent.coverMediaId)) {
            return mContent.coverLocalPath ?: ""
        } else {
            if (!hasParseCoverUrl) {
                val mediaId = mContent.coverMediaId
                val service = AimServiceManager.getMultiConvService().getMediaService()
                mContent.coverUrl = service?.TransferMediaIdToUrl(mediaId) ?: mediaId
                hasParseCoverUrl = true
            }
        }


        return mContent.coverUrl ?: ""
    }

    override fun getPicAuthCode(): String {
        return ""
    }

    override fun setPicAuthCode(authCode: String) {

    }

    override fun getPicAuthUrl(): String {
        return ""
    }

    override fun setPicAuthUrl(picAuthUrl: String) {

    }

    override fun setPicMimeType(mimeType: String) {
        mContent.coverMimeType = mimeType
    }

    /**
     * Points the remote, upload and local cover paths at the same value.
     */
    override fun setPicUrl(picUrl: String) {
        mContent.coverUrl = picUrl
        mContent.coverUploadPath = picUrl
        mContent.coverLocalPath = picUrl
    }

    override fun getPicWidth(): Int = mContent.getCoverWidth()

    override fun getPicHeight(): Int = mContent.getCoverHeight()

    override fun size(): Long = mContent.fileSize

    override fun getWidth(): Int = mContent.width

    override fun getHeight(): Int = mContent.height

    override fun bitrate(): Long = 0L
}
