package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject

/**
 * Plays a study room's music on the device while self is in the room and its console is closed;
 * the console plays it itself while open.
 */
interface MusicCoordinator {
    fun onRoomEntered()

    fun onRoomClosed()

    fun onSelfJoined()

    fun onSelfQuit()

    fun onMusicStateChanged(musicState: MusicStateObject)
}
