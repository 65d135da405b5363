/*
 * Message-level restriction hooks, each editing a video params object, a Bundle or a video builder
 * in place; ConversationRestrictions matches rules on the message's own conversation.
 */
package taurus

import android.os.Bundle
import com.alibaba.android.dingtalkim.base.model.OpenVideoParams
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo
import com.alibaba.wukong.im.Message

interface MessageRule : RestrictionRule {

    fun applyVideoParams(message: Message?, params: OpenVideoParams?)

    fun applyMessageBundle(message: Message?, bundle: Bundle?)

    fun applyVideoBuilder(message: Message?, builder: VideoPlayInfo.Builder?)

}
