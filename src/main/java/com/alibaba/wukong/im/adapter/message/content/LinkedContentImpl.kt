package com.alibaba.wukong.im.adapter.message.content

import android.text.TextUtils
import com.alibaba.android.ark.AIMMsgCustomContent
import com.alibaba.wukong.im.MessageContent

/**
 * A link (custom type 102): the url is the first attachment's url; title, text and picture come
 * from the attachment's extension ("title", "text", "picUrl"), else from the custom content's
 * title and summary.
 */
class LinkedContentImpl(mContent: AIMMsgCustomContent) : CustomContentImpl(mContent), MessageContent.LinkedContent {

    override fun title(): String {
        val title = extension()["title"]
        return if (!TextUtils.isEmpty(title)) title!! else mContent.title ?: ""
    }

    override fun text(): String {
        val text = extension()["text"]
        return if (!TextUtils.isEmpty(text)) text!! else mContent.summary ?: ""
    }

    override fun picUrl(): String = extension()["picUrl"] ?: ""

    /** The setters write the attachment's extension, where the getters read first. */
    override fun setTitle(title: String?) = putExtension("title", title)

    override fun setText(text: String?) = putExtension("text", text)

    override fun setPicUrl(picUrl: String?) = putExtension("picUrl", picUrl)

    private fun putExtension(key: String, value: String?) {
        val ext = LinkedHashMap<String, String>(extension())
        if (value == null) {
            ext.remove(key)
        } else {
            ext[key] = value
        }
        setExtension(ext)
    }
}
