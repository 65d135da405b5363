package com.alibaba.wukong.im.adapter.message.content

import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.wukong.im.MessageContent

/**
 * Several contents shown as one message (a combined forward): the contents in order and a title.
 */
class MultiMessageContentImpl(private val mContents: List<MessageContent>, private val mTitle: String) :
    MessageContent.MultiMessageContent {

    override fun type(): Int = AIMMsgContentType.CONTENT_TYPE_COMBINE_FORWARD.value

    override fun cloneContent(): MessageContent = this

    override fun contents(): List<MessageContent> = mContents

    override fun size(): Int = mContents.size

    override fun title(): String = mTitle
}
