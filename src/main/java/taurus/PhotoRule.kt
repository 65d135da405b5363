/*
 * Restriction hooks that edit a PhotoObject for a conversation, or fill a Bundle from a
 * conversation and message.
 */
package taurus

import android.os.Bundle
import com.alibaba.laiwang.photokit.browser.PhotoObject
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

interface PhotoRule : RestrictionRule {

    fun applyPhotoObject(conversation: Conversation?, photoObject: PhotoObject?)

    fun applyConversationMessage(conversation: Conversation?, message: Message?, bundle: Bundle?)
}
