/*
 * Drives one MediaPlayer from the room's music state. Each callback sets the volatile inRoom or
 * consoleOpen flag on the calling thread, then posts stopPlayer or sync to the main looper, so the
 * player and playingMusicId are changed on the main thread. sync picks the music, fetches its play
 * URL asynchronously and records the id it asked for. play starts the player only if that id is
 * still wanted and the room state still allows it.
 */
package taurus

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.alibaba.dingtalk.interactiveroom.biz.bean.GetPlayUrlReqObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.GetPlayUrlRspObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject

/**
 * Keeps the device player in step with the room's music: it plays the current (or, before any
 * synced state, the console's pending) music while self is in the room and the console is closed,
 * and stops otherwise. Player calls run on the main thread.
 */
internal class MusicCoordinatorImpl(private val dataCenter: DataCenter) : MusicCoordinator {
    /**
     * Main-looper handler that serialises player changes coming from callbacks on any thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    @Volatile private var inRoom = false
    @Volatile private var consoleOpen = false
    private var player: MediaPlayer? = null
    /**
     * Id of the music being fetched or played. It is set before the URL request so a repeated sync
     * for the same id is skipped, and play compares against it to drop stale URLs.
     */
    private var playingMusicId: String? = null

    override fun onRoomEntered() {
        consoleOpen = true
        handler.post { stopPlayer() }
    }

    override fun onRoomClosed() {
        consoleOpen = false
        handler.post { sync() }
    }

    override fun onSelfJoined() {
        inRoom = true
        handler.post { sync() }
    }

    override fun onSelfQuit() {
        inRoom = false
        handler.post { stopPlayer() }
    }

    override fun onMusicStateChanged(musicState: MusicStateObject) {
        // Stored before posting so the posted sync reads the new state.
        dataCenter.updateMusicState(musicState)
        handler.post { sync() }
    }

    private fun sync() {
        // Current music wins, and pending music is used only while there is none. Example: current
        // null and pending id "a" gives "a".
        val music = dataCenter.getCurrentMusic() ?: dataCenter.getPendingMusic()
        val musicId = music?.musicId
        if (!inRoom || consoleOpen || musicId.isNullOrEmpty()) {
            stopPlayer()
            return
        }
        // The same id is already being fetched or played, so it keeps running instead of
        // restarting.
        if (musicId == playingMusicId) {
            return
        }
        stopPlayer()
        playingMusicId = musicId
        val request = GetPlayUrlReqObject()
        request.musicId = musicId
        StudyTogetherClient.getPlayUrl(request, object : DataCallback2<GetPlayUrlRspObject?> {
            override fun onDataReceived(data: GetPlayUrlRspObject?) {
                handler.post { play(musicId, data?.playUrl) }
            }

            override fun onException(code: String?, reason: String?) {
                RoomLogger.log(TAG, "getPlayUrl exception, code:$code, reason:$reason")
                // Clears the id only if no newer request replaced it, so a later sync can request
                // this music again.
                handler.post { if (playingMusicId == musicId) playingMusicId = null }
            }

            override fun onProgress(data: GetPlayUrlRspObject?, progress: Int) {}
        })
    }

    private fun play(musicId: String, url: String?) {
        // The room may have moved on while the url was fetched.
        if (playingMusicId != musicId || !inRoom || consoleOpen) {
            return
        }
        if (url.isNullOrEmpty()) {
            RoomLogger.log(TAG, "no play url, musicId:$musicId")
            playingMusicId = null
            return
        }
        try {
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer.setDataSource(url)
            // prepareAsync is used below, so playback starts from the prepared callback rather
            // than here.
            mediaPlayer.setOnPreparedListener { it.start() }
            // The identity check ignores completion from a player that has already been replaced.
            mediaPlayer.setOnCompletionListener { if (player === it) stopPlayer() }
            player = mediaPlayer
            mediaPlayer.prepareAsync()
            RoomLogger.log(TAG, "play musicId:$musicId")
        } catch (e: Exception) {
            RoomLogger.log(TAG, "play exception:${e.message}")
            stopPlayer()
        }
    }

    private fun stopPlayer() {
        // Cleared even when there is no player, so the next sync requests the URL again.
        playingMusicId = null
        val mediaPlayer = player ?: return
        player = null
        try {
            mediaPlayer.stop()
        } catch (e: IllegalStateException) {
            // Not prepared yet: nothing was playing.
        }
        mediaPlayer.release()
    }

    companion object {
        private const val TAG = "MusicCoordinatorImpl"
    }
}
