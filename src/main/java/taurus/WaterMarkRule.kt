/*
 * Rule asking whether a conversation is watermarked; applicable answers are ORed.
 */
package taurus

import com.alibaba.wukong.im.Conversation

interface WaterMarkRule : RestrictionRule {
    fun isWaterMarked(conversation: Conversation?): Boolean
}
