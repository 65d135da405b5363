/*
 * Adapts an AIM audio content object to MessageContent.AudioContent. Data and size come from the
 * wrapped binary data. url prefers the remote URL and falls back to the local path, and setUrl
 * writes both the local and upload paths. Extension, auth and volume getters return empty values
 * and their setters ignore input. cloneContent returns this same instance, so a clone shares the
 * wrapped content.
 */
package com.alibaba.wukong.im.adapter.message.content

import android.text.TextUtils
import com.alibaba.android.ark.AIMMsgAudioContent
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.wukong.im.MessageContent

class AudioContentImpl(val mContent: AIMMsgAudioContent) : MessageContent.AudioContent {

    override fun url(): String {
        // An empty or null remote url falls back to localPath, which is the field setUrl fills.
        return if (TextUtils.isEmpty(mContent.url)) mContent.localPath else mContent.url
    }

    override fun getOpusData(): ByteArray {
        return mContent.getBinaryData()
    }

    override fun getExtension(): Map<String, String> {
        return emptyMap()
    }

    override fun getAuthCode(): String {
        return ""
    }

    override fun getAuthUrl(): String {
        return ""
    }

    override fun cloneContent(): MessageContent {
        return this
    }

    override fun size(): Long {
        // Null binary data reports size 0, whereas getData and getOpusData return the field
        // directly.
        return if (mContent.binaryData == null) 0 else mContent.binaryData.size.toLong()
    }

    override fun type(): Int {
        return AIMMsgContentType.CONTENT_TYPE_AUDIO.value
    }

    override fun getData(): ByteArray {
        return mContent.getBinaryData()
    }

    override fun duration(): Long {
        return mContent.duration
    }

    override fun volumns(): List<Int>? {
        return emptyList()
    }

    override fun setUrl(url: String) {
        mContent.localPath = url
        mContent.uploadPath = url
    }

    override fun setAuthUrl(authUrl: String) {

    }

    override fun setAuthCode(authCode: String) {

    }

    override fun setExtension(extension: Map<String, String>?) {

    }
}
