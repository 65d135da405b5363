/*
 * Adapts AIM geo content to MessageContent.GeoContent, reading coordinates, location name and
 * picture size straight from the wrapped object. url() lazily turns the picture media id into a
 * URL through the multi-conversation media service. It stores the result back into picUrl and
 * records success in hasTransferUrl. Extension, auth and setUrl calls do nothing, type is 104, and
 * cloneContent returns this instance.
 */
package com.alibaba.wukong.im.adapter.message.content

import com.alibaba.android.ark.AIMMsgGeoContent
import com.alibaba.wukong.im.MessageContent
import taurus.AimServiceManager

class GeoContentImpl(val mContent: AIMMsgGeoContent) : MessageContent.GeoContent {
    private var hasTransferUrl = false

    override fun getPicWidth(): Int {
        return mContent.getPicWidth()
    }

    override fun getPicHeight(): Int {
        return mContent.getPicHeight()
    }

    override fun latitude(): Double {
        return mContent.latitude
    }

    override fun locationName(): String {
        return mContent.locationName
    }

    override fun longitude(): Double {
        return mContent.longitude
    }

    override fun getExtension(): Map<String, String> {
        return emptyMap()
    }

    override fun setExtension(extension: Map<String, String>?) {

    }

    override fun getAuthCode(): String {
        return ""
    }

    override fun getAuthUrl(): String {
        return ""
    }

    override fun setAuthUrl(authUrl: String) {

    }

    override fun setAuthCode(authCode: String) {

    }

    override fun cloneContent(): MessageContent {
        return this
    }

    override fun size(): Long {
        return 0
    }

    override fun type(): Int {
        return 104
    }

    override fun url(): String {
        // Until a transfer succeeds, each call asks the service again. For example, with no media
        // service picUrl becomes null, picMediaId is returned and hasTransferUrl stays false.
        if (!hasTransferUrl) {
            mContent.picUrl = AimServiceManager.getMultiConvService().getMediaService()?.TransferMediaIdToUrl(mContent.picMediaId)
            hasTransferUrl = mContent.picUrl != null && mContent.picUrl.isNotEmpty()
            return if (mContent.picUrl == null || mContent.picUrl.isEmpty()) {
                mContent.picMediaId
            } else {
                mContent.picUrl
            }
        }
        // After one successful transfer, the stored picUrl is returned without calling the
        // service.
        return mContent.picUrl
    }

    override fun setUrl(url: String) {

    }
}
