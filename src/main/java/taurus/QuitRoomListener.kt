/*
 * Receives a request to leave the current room with a given quit type.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.QuitRoomTypeEnum

interface QuitRoomListener {
    fun quitRoom(type: QuitRoomTypeEnum)
}
