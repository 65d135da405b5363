/*
 * Presents a structured message as text content. The display string and the list of parsed
 * sub-texts are both computed once, when the object is built, from the message elements and the
 * given display style. text() and encryptedText() return that same display string, and
 * cloneContent returns this instance.
 */
package com.alibaba.wukong.im.adapter.message.content

import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgDisplayStyle
import com.alibaba.android.ark.AIMMsgStructContent
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.StructContent
import taurus.MessageTextConverter
import taurus.StructTextParser

class StructContentImpl(val mContent: AIMMsgStructContent, displayStyle: AIMMsgDisplayStyle) :
    MessageContent.TextContent, StructContent {

    private val mText = MessageTextConverter.toDisplayText(mContent.elements, displayStyle)
    private val mTexts = StructTextParser.instance.parseTexts(mContent)

    override fun type(): Int = AIMMsgContentType.CONTENT_TYPE_TEXT.value

    override fun cloneContent(): MessageContent = this

    override fun text(): String = mText

    /**
     * The text is fixed at construction, so this setter and setEncryptedText do nothing.
     */
    override fun setText(txt: String) {}

    override fun encryptedText(): String = mText

    override fun setEncryptedText(txt: String) {}

    override fun templateId(): String = ""

    override fun templateData(): List<String> = emptyList()

    override fun texts(): List<MessageContent.TextContent> = mTexts
}
