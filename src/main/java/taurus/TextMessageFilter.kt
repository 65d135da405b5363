/*
 * Predicate keeping messages whose content type is 1; MergeForwardAdapter2 applies it before
 * casting to TextContent.
 */
package taurus

import com.alibaba.wukong.im.Message

val TEXT_FILTER: (Message) -> Boolean = {
    it.messageContent().type() == 1
}
