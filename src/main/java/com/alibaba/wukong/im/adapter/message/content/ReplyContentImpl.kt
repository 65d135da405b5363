package com.alibaba.wukong.im.adapter.message.content

import android.text.TextUtils
import com.alibaba.android.ark.AIMMsgCustomContent
import com.alibaba.fastjson.JSON
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.message.`object`.SourceMessage
import taurus.DingMessageUtils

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
                    mSourceMessage = DingMessageUtils.parseSourceMessage(JSON.parseObject(json, SourceMessage::class.java))
                } catch (e: Exception) {
                }
            }
        }
        return mSourceMessage
    }

    override fun getSourceNick(): String = extension()["sourceNick"] ?: ""

    override fun getSourceCid(): String = extension()["sourceCid"] ?: ""
}
