package com.alibaba.wukong.im.adapter.message.content

import android.text.TextUtils
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgCustomContent
import com.alibaba.fastjson.JSON
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.MessageBuilderImpl
import com.alibaba.wukong.im.adapter.message.`object`.SourceMessage
import com.alibaba.wukong.im.model.MessageModel
import taurus.MessageConverter2

/**
 * A reply (custom type 1205). The first attachment's extension holds the reply text
 * ("replyContent"), the quoted message ("sourceMessageModel", a SourceMessage as JSON), its
 * sender's nick ("sourceNick") and conversation ("sourceCid"), and the mentions ("atListJson").
 */
class ReplyContentImpl(mContent: AIMMsgCustomContent) : CustomContentImpl(mContent), MessageContent.ReplyMessageContent {

    private var mSourceMessage: Message? = null

    override fun getReplyText(): String = extension()["replyContent"] ?: ""

    override fun setReplyText(replyText: String?) {
        val ext = HashMap(extension())
        ext["replyContent"] = replyText ?: ""
        setExtension(ext)
    }

    /**
     * The quoted message rebuilt from "sourceMessageModel"; null when there is none or it does
     * not parse. Built once.
     */
    override fun getSourceMessage(): Message? {
        if (mSourceMessage == null) {
            val json = extension()["sourceMessageModel"]
            if (!TextUtils.isEmpty(json)) {
                try {
                    mSourceMessage = parseSourceMessage(JSON.parseObject(json, SourceMessage::class.java))
                } catch (e: Exception) {
                }
            }
        }
        return mSourceMessage
    }

    /**
     * The source model is the text (source type 0) or the source content, as JSON. A text source
     * whose model has neither text nor struct elements, or does not parse, is rebuilt as plain text.
     */
    private fun parseSourceMessage(source: SourceMessage): Message? {
        val isText = source.sourceType == AIMMsgContentType.CONTENT_TYPE_TEXT.value
        val model = try {
            JSON.parseObject(if (source.sourceType == 0) source.text else source.sourceContent, MessageModel::class.java)
        } catch (e: Exception) {
            if (!isText) throw e
            null
        }
        val body = model?.content
        if (isText && (body == null || (body.text?.content == null && body.structContent?.elements == null))) {
            return MessageBuilderImpl().buildTextMessage(source.text)
        }
        return MessageConverter2.convert(listOf(model!!)).firstOrNull()
    }

    override fun getSourceNick(): String = extension()["sourceNick"] ?: ""

    override fun getSourceCid(): String = extension()["sourceCid"] ?: ""
}
