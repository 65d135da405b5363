package com.alibaba.wukong.im.adapter.message.content

import com.alibaba.android.ark.AIMMsgContent
import com.alibaba.wukong.im.MessageContent

/**
 * A body known only as its AIM content; its type is the AIM content type.
 */
class MessageContentImpl(val mContent: AIMMsgContent) : MessageContent {

    override fun type(): Int = mContent.contentType.value

    override fun cloneContent(): MessageContent = this
}
