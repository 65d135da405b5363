package com.alibaba.wukong.im.adapter.message.content

import android.text.TextUtils
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgImageContent
import com.alibaba.wukong.im.MessageContent

/**
 * An image body over the AIM image content. The url is the uploaded URL, else the media id, else
 * the local path. Auth code, auth url, extension and inline data are kept on this object only.
 */
class ImageContentImpl(val mContent: AIMMsgImageContent) : MessageContent.ImageContent {

    private var mAuthCode = ""
    private var mAuthUrl = ""
    private var mExtension: MutableMap<String, String> = HashMap()
    private var mData: ByteArray? = null

    override fun type(): Int = AIMMsgContentType.CONTENT_TYPE_IMAGE.value

    override fun cloneContent(): MessageContent = this

    override fun url(): String? = when {
        !TextUtils.isEmpty(mContent.originalUrl) -> mContent.originalUrl
        !TextUtils.isEmpty(mContent.mediaId) -> mContent.mediaId
        else -> mContent.localPath
    }

    override fun setUrl(url: String) {
        mContent.originalUrl = url
        mContent.uploadPath = url
    }

    override fun getAuthCode(): String = mAuthCode

    override fun setAuthCode(authCode: String?) {
        mAuthCode = authCode ?: ""
    }

    override fun getAuthUrl(): String = mAuthUrl

    override fun setAuthUrl(authUrl: String?) {
        mAuthUrl = authUrl ?: ""
    }

    override fun size(): Long = mContent.size

    override fun getExtension(): MutableMap<String, String> = mExtension

    override fun setExtension(extension: MutableMap<String, String>?) {
        mExtension = if (extension == null) HashMap() else HashMap(extension)
    }

    override fun filename(): String = mContent.fileName ?: ""

    /**
     * The format's extension: from the mime type ("image/png" gives "png"), else from the file name.
     */
    override fun fileType(): String {
        val mime = mContent.mimeType
        if (!TextUtils.isEmpty(mime) && mime.contains('/')) {
            return mime.substringAfter('/')
        }
        val name = mContent.fileName ?: return ""
        return if (name.contains('.')) name.substringAfterLast('.') else ""
    }

    /**
     * The AIMMsgImageFileType value of the image.
     */
    override fun picType(): Int = mContent.fileType.value

    override fun getWidth(): Int = mContent.width

    override fun setWidth(width: Int) {
        mContent.width = width
    }

    override fun getHeight(): Int = mContent.height

    override fun setHeight(height: Int) {
        mContent.height = height
    }

    override fun getOrientation(): Int = mContent.orientation.value

    override fun getData(): ByteArray? = mData

    fun setData(data: ByteArray?) {
        mData = data
    }
}
