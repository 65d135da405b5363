/*
 * Base class for strategies that turn a link in entered text into a link message: subclasses
 * report whether they are enabled and accept the text, build the message, fill it with fetched
 * card data and send it.
 */
package taurus

import com.alibaba.android.dingtalkim.link.linkcardv2.model.LinkCardObject
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.message.MessageBuilderParam

abstract class LinkCardConverter() {
    /**
     * Matches only when the link spans the whole trimmed input. For example, " a.cn " trims to
     * "a.cn" (length 4) and matches a spec with start 0, end 4 and url or text "a.cn"; offsets are
     * compared with the trimmed length.
     */
    public fun isFullMatch(input: String, linkSpec: taurus.LinkSpec): Boolean {
        val parsedText = input.trim()
        return linkSpec.start == 0 && linkSpec.end == parsedText.length && (parsedText == linkSpec.url || parsedText == linkSpec.text)
    }

    abstract fun isEnabled(): Boolean
    abstract fun accepts(text: String, linkSpec: taurus.LinkSpec): Boolean
    abstract fun buildMessage(messageBuilderParam: MessageBuilderParam, linkSpec: taurus.LinkSpec, extras: MutableMap<String?, String?>?, chatMessageSender: taurus.MessageSender): Message
    abstract fun sendMessage(messageSender: taurus.MessageSender, msg: Message)
    abstract fun fillCardInfo(message: Message, linkSpec: taurus.LinkSpec, cardObject: LinkCardObject?)
}
