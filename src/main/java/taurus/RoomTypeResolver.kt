/*
 * Picks a room type from a conversation's extension values.
 */
package taurus

import android.text.TextUtils

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum
import com.alibaba.wukong.im.Conversation

object RoomTypeResolver {

    fun findRoomType(conversation: Conversation?): RoomTypeEnum? {
        conversation?.apply {
            for (type in RoomTypeEnum.values()) {
                // The first type in enum declaration order whose extension key holds a non-empty
                // value wins; a null conversation gives null.
                if (!TextUtils.isEmpty(conversation.extension(type.key))) {
                    return type
                }
            }
        }
        return null
    }
}
