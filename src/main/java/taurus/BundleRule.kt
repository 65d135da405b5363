/*
 * Restriction rule hook that lets an implementation fill a Bundle for a given conversation.
 */
package taurus

import android.os.Bundle
import com.alibaba.wukong.im.Conversation

interface BundleRule : RestrictionRule {
    fun applyConversationBundle(conversation: Conversation?, bundle: Bundle?)
}
