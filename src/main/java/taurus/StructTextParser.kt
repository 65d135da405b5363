package taurus

import com.alibaba.android.ark.AIMMsgStructContent
import com.alibaba.android.ark.AIMMsgStructElementType
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.message.content.TextContentImpl

/**
 * Splits a struct body into its text parts, in order. Each part wraps its element's own text
 * content, so a text encrypted or decrypted through a part is written into the body itself.
 */
class StructTextParser private constructor() {

    companion object {
        val instance: StructTextParser by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StructTextParser() }
    }

    fun parseTexts(content: AIMMsgStructContent): List<MessageContent.TextContent> {
        val texts = ArrayList<MessageContent.TextContent>()
        val elements = content.elements ?: return texts
        for (element in elements) {
            // Mentions carry no text of their own, so only text elements become parts.
            val textContent = element.textContent
            if (element.elementType == AIMMsgStructElementType.ELEMENT_TYPE_TEXT && textContent != null) {
                texts.add(TextContentImpl(textContent))
            }
        }
        return texts
    }
}
