/*
 * Wraps AIM custom content whose binaryData holds UTF-8 JSON read as CustomExtensionObject.
 * extension() lazily parses that JSON and caches the first attachment's extension map in
 * mExtension and its url in mUrl. setExtension writes a copy of the given map into the first
 * attachment and re-serializes the whole model into binaryData. The three type accessors all
 * return the wrapped content's type, and customType is final so subclasses cannot change it.
 * cloneContent returns this same instance.
 */
package com.alibaba.wukong.im.adapter.message.content

import com.alibaba.android.ark.AIMMsgCustomContent
import com.alibaba.fastjson.JSON
import com.alibaba.wukong.idl.im.models.AttachmentExtensionModel
import com.alibaba.wukong.idl.im.models.AttachmentNickModel
import com.alibaba.wukong.idl.im.models.AuthMediaParam
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.message.`object`.CustomExtensionObject
import taurus.MessageConverter

open class CustomContentImpl(val mContent: AIMMsgCustomContent) : MessageContent.CustomMessageContent {
    private var mExtension: Map<String, String>? = null
    /**
     * mUrl is only filled by extension(), so url() returns null until extension() or
     * getExtension() has run.
     */
    private var mUrl: String? = null

    override fun setUrl(url: String) {
    }

    override fun nickMap(): Map<String, AttachmentNickModel> {
        return emptyMap()
    }

    override fun cloneContent(): MessageContent {
        return this
    }

    override fun authMediaParamMap(): Map<String, AuthMediaParam> {
        return emptyMap()
    }

    override fun size(): Long {
        return 0
    }

    override fun carriedDataType(): Int {
        return mContent.type
    }

    final override fun customType(): Int {
        return mContent.type
    }

    override fun type(): Int {
        return mContent.type
    }

    /**
     * Failures are swallowed. An empty attachments list throws at get(0), and with null
     * attachments mExtension becomes null while binaryData is still rewritten.
     */
    override fun setExtension(ext: Map<String, String>) {
        try {
            val model = JSON.parseObject(mContent.binaryData.toString(Charsets.UTF_8), CustomExtensionObject::class.java)
            // The copy keeps later changes to the caller's map out of the stored extension.
            val copy = LinkedHashMap<String, String>()
            copy.putAll(ext)
            model.attachments?.get(0)?.extension = copy
            mExtension = model.attachments?.get(0)?.extension
            mContent.binaryData = JSON.toJSONBytes(model)
        } catch (e: java.lang.Exception) {
        }

    }

    override fun enhancedExtension(): Map<String, AttachmentExtensionModel> {
        return emptyMap()
    }

    override fun extension(): Map<String, String> {
        // Parsing runs only while mExtension is null. A cached map, including one stored by
        // setExtension, is returned without reparsing.
        if (null == mExtension) {
            try {
                val model = JSON.parseObject(mContent.binaryData.toString(Charsets.UTF_8), CustomExtensionObject::class.java)
                mExtension = model.attachments?.get(0)?.extension
                mUrl = model.attachments?.get(0)?.url

                // Only a freshly parsed map passes through stripAvatarMediaId; maps stored by
                // setExtension do not.
                MessageConverter.stripAvatarMediaId(customType(), mExtension)
            } catch (e: java.lang.Exception) {
            }
        }

        // After a failed parse or a missing attachment, an empty map is cached, so parsing is not
        // retried and mUrl stays null.
        if (null == mExtension) {
            mExtension = HashMap(0)
        }
        return mExtension!!
    }

    override fun getExtension(): Map<String, String> {
        return extension()
    }

    override fun data(): ByteArray {
        return mContent.binaryData
    }

    override fun url(): String? {
        return mUrl
    }

    override fun getAuthCode(): String {
        return ""
    }

    override fun getAuthUrl(): String {
        return ""
    }

    override fun isPreload(): Boolean {
        return false
    }

    override fun setAuthCode(authCode: String) {
    }

    override fun setAuthMediaParamMap(authMediaParamMap: Map<String, AuthMediaParam>) {
    }

    override fun setAuthUrl(authUrl: String) {
    }
}
