/*
 * Treats custom AIM content as comment content, reusing the robot markdown wrapper while reporting
 * type 1400.
 */
package com.alibaba.wukong.im.adapter.message.content

import com.alibaba.android.ark.AIMMsgCustomContent
import com.alibaba.wukong.im.MessageContent

class CommentContentImp(content: AIMMsgCustomContent) : RobotMarkdownContentImpl(content), MessageContent.CommentContent {

    override fun type(): Int {
        return 1400
    }
}
