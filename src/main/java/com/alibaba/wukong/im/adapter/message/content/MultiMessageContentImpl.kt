package com.alibaba.wukong.im.adapter.message.content

import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.wukong.im.MessageContent

/**
 * Several contents shown as one message (a combined forward unless another type is given): the
 * contents in order and a title.
 */
class MultiMessageContentImpl(private val mContents: List<MessageContent>, private val mTitle: String,
                              private val mType: Int = AIMMsgContentType.CONTENT_TYPE_COMBINE_FORWARD.value) :
    MessageContent.MultiMessageContent {

    override fun type(): Int = mType

    override fun cloneContent(): MessageContent = this

    override fun contents(): List<MessageContent> = mContents

    override fun size(): Int = mContents.size

    override fun title(): String = mTitle
}
