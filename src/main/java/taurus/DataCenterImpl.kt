package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomMemberObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MemberStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicOperationReqObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The state of the study rooms in memory: the rooms cached by key, the room last entered through
 * the console (which is also the current room until it is removed), its music and the listener.
 * Member changes are written into the cached room object itself, so callers holding it see them.
 */
internal class DataCenterImpl : DataCenter {
    private val rooms: MutableMap<String, InteractiveRoomObject> = ConcurrentHashMap()
    @Volatile private var consoleRoomKey: String? = null
    @Volatile private var musicState: MusicStateObject? = null
    @Volatile private var pendingMusic: MusicObject? = null
    @Volatile private var roomConsoleListener: RoomConsoleListener? = null

    override fun buildRoomKey(entityId: String, roomId: String): String = "${entityId}_$roomId"

    override fun cacheRoom(room: InteractiveRoomObject) {
        val key = buildRoomKey(room.entityId, room.roomId)
        rooms[key] = room
        consoleRoomKey = key
    }

    override fun getRoomByKey(roomKey: String): InteractiveRoomObject? = rooms[roomKey]

    override fun removeRoomByKey(roomKey: String) {
        rooms.remove(roomKey)
        if (roomKey == consoleRoomKey) {
            consoleRoomKey = null
            musicState = null
            pendingMusic = null
        }
    }

    override fun getConsoleRoom(): InteractiveRoomObject? = consoleRoomKey?.let { rooms[it] }

    override fun getCurrentRoom(): InteractiveRoomObject? = getConsoleRoom()

    /**
     * Adds the notice's members to the room, replacing a member with the same uid.
     */
    override fun addMemberState(member: MemberStateObject) {
        val room = findRoom(member) ?: return
        val added = member.members ?: emptyList()
        val merged = ArrayList<InteractiveRoomMemberObject>()
        room.members?.filterTo(merged) { old -> added.none { it?.uid == old?.uid } }
        added.filterNotNullTo(merged)
        room.members = merged
        room.ownerId = member.ownerId
    }

    /**
     * Removes the notice's members (by uid) from the room.
     */
    override fun removeMemberState(member: MemberStateObject) {
        val room = findRoom(member) ?: return
        val removed = member.members ?: emptyList()
        room.members = room.members?.filter { old -> removed.none { it?.uid == old?.uid } }
        room.ownerId = member.ownerId
    }

    /**
     * The console reports the whole member list: it replaces the room's.
     */
    override fun updateMemberState(member: MemberStateObject) {
        val room = findRoom(member) ?: return
        room.members = member.members
        room.ownerId = member.ownerId
    }

    override fun updateMusicState(musicState: MusicStateObject) {
        this.musicState = musicState
        // A synced state supersedes what the console last asked for.
        pendingMusic = null
    }

    /**
     * The music the room plays now; null while it is paused or none is known.
     */
    override fun getCurrentMusic(): MusicObject? = musicState?.takeIf { it.isPlaying() }?.currentMusic

    /**
     * Records the music the console last operated on, until a synced state arrives.
     */
    override fun updateMusicOperation(operation: MusicOperationReqObject?) {
        val musicId = operation?.musicId
        pendingMusic = if (musicId.isNullOrEmpty()) null else MusicObject().apply { this.musicId = musicId }
    }

    override fun getPendingMusic(): MusicObject? = pendingMusic

    override fun getRoomConsoleListener(): RoomConsoleListener? = roomConsoleListener

    override fun setRoomConsoleListener(listener: RoomConsoleListener) {
        roomConsoleListener = listener
    }

    override fun clearRoomState() {
        rooms.clear()
        consoleRoomKey = null
        musicState = null
        pendingMusic = null
    }

    private fun findRoom(member: MemberStateObject): InteractiveRoomObject? {
        val entityId = member.entityId ?: return null
        val roomId = member.roomId ?: return null
        return rooms[buildRoomKey(entityId, roomId)]
    }
}
