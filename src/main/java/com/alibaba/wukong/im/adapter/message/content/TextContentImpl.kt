/*
 * Wraps a text message payload and reads and writes the text and the encrypted text directly on
 * mContent; cloneContent returns the same instance rather than a copy.
 */
package com.alibaba.wukong.im.adapter.message.content

import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgTextContent
import com.alibaba.wukong.im.MessageContent

class TextContentImpl(val mContent: AIMMsgTextContent) : MessageContent.TextContent {

    override fun type(): Int = AIMMsgContentType.CONTENT_TYPE_TEXT.value

    /**
     * A null text is returned as an empty string; encryptedText() has no such fallback.
     */
    override fun text(): String = mContent.text ?: ""
    override fun setText(txt: String) { mContent.text = txt}

    override fun encryptedText(): String = mContent.encryptedText
    override fun setEncryptedText(txt: String) {
        mContent.encryptedText = txt
    }

    override fun templateId(): String = ""

    override fun templateData(): List<String> = emptyList()

    override fun cloneContent(): MessageContent = this

}
