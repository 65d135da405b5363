/*
 * Receives room events raised by RoomConsoleImpl and KeepAliveImpl, each carrying the affected
 * room, plus music state changes.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject

interface RoomConsoleListener {
    fun onRoomEntered(room: InteractiveRoomObject)

    fun onSelfJoined(room: InteractiveRoomObject)

    fun onSelfQuit(room: InteractiveRoomObject)

    fun onRoomClosed(room: InteractiveRoomObject)

    fun onMusicStateChanged(musicState: MusicStateObject)
}
