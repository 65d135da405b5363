/*
 * Exposes a custom message as markdown content, reading its title and text from the extension map
 * once at construction; after that, the setters change only these in-memory fields.
 */
package com.alibaba.wukong.im.adapter.message.content

import android.text.TextUtils
import com.alibaba.android.ark.AIMMsgCustomContent
import com.alibaba.wukong.im.MessageContent

/**
 * Markdown 消息
 */
open class RobotMarkdownContentImpl(mContent: AIMMsgCustomContent) : CustomContentImpl(mContent),
    MessageContent.RobotMarkdownContent {

    protected var mTitle = ""
    protected var mText = ""

    init {
        if (!TextUtils.isEmpty(extension()["lastMsg"])) {
            mTitle = extension()["lastMsg"].toString()
        }
        if (!TextUtils.isEmpty(extension()["markdown"])) {
            mText = extension()["markdown"].toString()
        }
        // This check runs after the lastMsg check, so a non-empty title wins. With lastMsg "A" and
        // title "B", mTitle ends as "B", and lastMsg is used only when title is empty.
        if (!TextUtils.isEmpty(extension()["title"])) {
            mTitle = extension()["title"].toString()
        }
    }

    override fun text(): String {
        return mText
    }

    override fun title(): String {
        return mTitle
    }

    override fun setText(txt: String) {
        mText = txt
    }

    override fun setTitle(title: String) {
        mTitle = title
    }
}
