/*
 * Plays an incoming-call ring and vibration, chosen from the device's ringer mode, ring volume,
 * vibrate setting and system settings. startRinging or startVibrating makes the choice and starts
 * a VibratorThread, and startRinging may also start a RingThread that builds the MediaPlayer under
 * the instance lock. stop and release end both. The shared ringSetting flags steer the threads:
 * visible keeps vibration repeating and enabled loops the audio, and each stop path clears its own
 * flag. isActive is true while a player or vibrator thread exists, and it blocks a second start
 * until stop.
 */
package com.alibaba.taurus.avmeeting.impl.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Vibrator
import android.provider.Settings
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import taurus.AppResources4
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.VisibilityFlags

class IncomingRinger(private val context: Context) {
    private var mediaPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    private var audioManager: AudioManager? = null
    /**
     * These default flags apply until startRinging stores the caller's object. startVibrating
     * never replaces it, so its vibration follows whichever object was stored last.
     */
    private var ringSetting: VisibilityFlags = VisibilityFlags()

    fun startRinging(requestSetting: VisibilityFlags) {
        if (null == audioManager || isActive()) return
        // This keeps the caller's object, not a copy. The threads read visible (repeat vibration)
        // and enabled (loop audio), and stopVibrator/stopRinging later reset those flags on the
        // caller's object.
        ringSetting = requestSetting
        // This is a var because a manufacturer branch below can switch it to silent, which forces
        // vibrate-only.
        var ringMode = audioManager!!.ringerMode
        // 静音跳过
        if (AudioManager.RINGER_MODE_SILENT == ringMode) {
            MeetingLogger.logDebug(MeetingLogger.incomingRingerTag, "skip ring and vibrate because system setting is RINGER_MODE_SILENT")
            return
        }
        synchronized(this) {
            // audioManager is checked again inside the lock because release sets it to null.
            if (null != audioManager) {
                val vibrateSetting = audioManager!!.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)
                val ringVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_RING)
                val silence: Boolean = 0 == ringVolume
                //静音和震动
                var shouldSkipRing = ringMode == AudioManager.RINGER_MODE_VIBRATE
                // Example: vibrate mode gives skip-ring and vibrate. Normal mode with ring volume
                // 0 gives vibrate, and the silence check at the ring step then skips the ring.
                var shouldVibrate = shouldSkipRing || silence
                if (!shouldVibrate) {
                    // silence is false here, so VIBRATE_SETTING_ON decides. Failing that, on API
                    // 17 and later, VIBRATE_WHEN_RINGING equal to 1 decides, with 0 as the default
                    // when it is missing.
                    shouldVibrate = AudioManager.RINGER_MODE_NORMAL == ringMode && silence || AudioManager.VIBRATE_SETTING_ON == vibrateSetting
                    if (!shouldVibrate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        val vibRing: Int = Settings.System.getInt(context.applicationContext.contentResolver, Settings.System.VIBRATE_WHEN_RINGING, 0)
                        shouldVibrate = vibRing == 1
                    }
                }

                // 锤子手机：telephony_vibration_enabled 为 1 时按静音处理，只震动不响铃
                if ("smartisan".equals(Build.MANUFACTURER, true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    val muteEnable = Settings.System.getInt(context.applicationContext.contentResolver, "volume_panel_mute_enable", 0)
                    val vibEnable = Settings.Global.getInt(context.applicationContext.contentResolver, "telephony_vibration_enabled", 0)

                    if (vibEnable == 1) ringMode = AudioManager.RINGER_MODE_SILENT
                    if (vibEnable == 1) shouldVibrate = true
                    if (ringMode == AudioManager.RINGER_MODE_SILENT && shouldVibrate) shouldSkipRing = true
                } else {
                    //小米机型读取 vibrate_in_normal
                    if (Build.BRAND.toLowerCase().equals("xiaomi", true)) {
                        if (Settings.System.getInt(context.applicationContext.contentResolver, "vibrate_in_normal", 0) == 1 && shouldVibrate) {
                            shouldVibrate = true
                        }
                    }
                }
                MeetingLogger.logInfo(MeetingLogger.incomingRingerTag, "vs=$vibrateSetting rm=$ringMode vo=$ringVolume")
                // vibratorThread is assigned before start so that isActive sees it at once. The
                // thread clears the field itself when it ends.
                if (shouldVibrate) { // 震动
                    vibratorThread = VibratorThread()
                    MeetingLogger.logInfo(MeetingLogger.incomingRingerTag, "starting vibrator")
                    vibratorThread!!.start()
                }

                // The ring is skipped in vibrate mode, in the forced vibrate-only case above, and
                // in normal mode with ring volume 0. Silent mode never reaches this point because
                // it returned earlier.
                if (shouldSkipRing || ringMode == AudioManager.RINGER_MODE_NORMAL && silence) {
                    MeetingLogger.logDebug(MeetingLogger.incomingRingerTag, "skipping ring because profile is Vibrate OR because volume is zero")
                } else {
                    // An earlier ring thread is interrupted and dropped. RingThread compares
                    // ringThread with itself under the lock, so a dropped thread never builds a
                    // player.
                    ringThread?.interrupt()
                    ringThread = null

                    // Start the ringing thread
                    ringThread = RingThread()
                    ringThread!!.start()
                }
            } else MeetingLogger.logError(MeetingHelper.getTag(), "mAudioManager is released")
        }
    }

    /**
     * 只震动，不响铃
     */
    fun startVibrating() {
        // The guards match startRinging, but there is no early return for silent mode and no
        // RingThread is started.
        if (null == audioManager || isActive()) return
        synchronized(this) {
            var vibrateSetting: Int
            val ringMode = audioManager!!.ringerMode
            vibrateSetting = audioManager!!.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)
            val ringVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_RING)
            val mute: Boolean = 0 == ringVolume
            var shouldVibrate = false //默认不震动
            // Example: normal mode, ring volume 5, vibrate setting off and VIBRATE_WHEN_RINGING 0
            // give no vibration, unless the manufacturer branch below overrides the result.
            if (ringMode == AudioManager.RINGER_MODE_VIBRATE || mute) {
                shouldVibrate = true
            } else if ((ringMode == AudioManager.RINGER_MODE_NORMAL && mute) || AudioManager.VIBRATE_SETTING_ON == vibrateSetting) {
                shouldVibrate = true
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                //此处会有个默认 default ，使得没有vibrate_when_ringing字段的部分型号机型也可以达到预期效果
                val vibRing: Int = Settings.System.getInt(context.applicationContext.contentResolver, Settings.System.VIBRATE_WHEN_RINGING, 0)
                shouldVibrate = vibRing == 1
            }
            //根据手机厂商信息做震动态适配
            if ("smartisan".equals(Build.MANUFACTURER, true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val vibEnable = Settings.Global.getInt(context.applicationContext.contentResolver, "telephony_vibration_enabled", 0) == 1
                MeetingLogger.logInfo(MeetingLogger.incomingRingerTag, "telephony_vibration_enabled $vibEnable")
                // This override is the reverse of startRinging: for this manufacturer, vibration
                // is forced on whenever telephony_vibration_enabled is not 1.
                if (!vibEnable) shouldVibrate = true
            } else if (Build.BRAND.toLowerCase().equals("xiaomi", true)) {
                val vibRing: Int = Settings.System.getInt(context.applicationContext.contentResolver, "vibrate_in_normal", 0)
                if (vibRing == 1 && shouldVibrate) {
                    shouldVibrate = true
                }
                MeetingLogger.logInfo(MeetingLogger.incomingRingerTag, "vibrate_in_normal $vibRing")
            }
            if (shouldVibrate) {
                MeetingLogger.logInfo(MeetingLogger.incomingRingerTag, "start vibrator")
                vibratorThread = VibratorThread()
                vibratorThread!!.start()
            }
        }
    }

    /**
     * Non-null while a vibrator thread runs, and isActive reads it. Both the thread's own exit and
     * stopVibrator set it to null.
     */
    private var vibratorThread: VibratorThread? = null

    /**
     * With visible set, each cycle is a 1000 ms buzz followed by 2000 ms of sleep, repeating every
     * 3 seconds until interrupted. Without it, the thread gives one 200 ms buzz, sleeps 200 ms and
     * leaves the loop.
     */
    private inner class VibratorThread : Thread() {

        override fun run() {
            while (!isInterrupted) {
                if (vibrator == null) {
                    MeetingLogger.logDebug(MeetingLogger.incomingRingerTag, "vibrator is null")
                    break
                }
                try {
                    // 持续震动直到线程被中断，否则只短震一次
                    if (ringSetting.visible) {
                        vibrate(1000)
                        Thread.sleep(2000)
                        continue
                    }
                    vibrate(200)
                    Thread.sleep(200)
                } catch (e: InterruptedException) {
                    MeetingLogger.logVerbose(MeetingHelper.getTag(), "vibratorThread", e)
                }
                break
            }
            // cancel stops any buzz still running when the interrupt arrived in the middle of a
            // cycle.
            vibrator?.cancel()
            vibratorThread = null
            MeetingLogger.logDebug(MeetingLogger.incomingRingerTag, "vibrator thread exiting")
        }

        private fun vibrate(milliseconds: Long) {
            if (vibrator == null) return
            // From API 28 on, the buzz carries ringtone audio attributes unless AppStateTracker
            // reports state 1. Below API 28, or in state 1, the plain overload is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val appStateTracker = AppStateTracker.getInstance()
                // 应用状态不为 1 时带上 AudioAttributes 震动
                if (appStateTracker.appState != 1) {
                    val vibAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
                    vibrator!!.vibrate(milliseconds, vibAttributes)
                    return
                }
            }
            vibrator!!.vibrate(milliseconds)
        }
    }

    /**
     * Holding the lock keeps stopping from interleaving with a start or with RingThread building
     * its player. stopRinging takes the same monitor again, which JVM monitors allow because they
     * are reentrant.
     */
    fun stop() {
        synchronized(this) {
            MeetingLogger.logInfo(MeetingLogger.incomingRingerTag, "stop vibrator")
            stopVibrator()
            stopRinging()
        }
    }

    /**
     * A RingThread that is still waiting for the lock has not yet set mediaPlayer, so it does not
     * count as active.
     */
    fun isActive(): Boolean = (null != mediaPlayer || null != vibratorThread)

    private fun stopVibrator() {
        if (vibratorThread != null) {
            vibratorThread!!.interrupt()
            try {
                // This waits at most 250 ms for the thread to cancel the vibrator. A timeout or
                // exception is ignored, and the field is cleared anyway.
                vibratorThread!!.join(250)
            } catch (e: Exception) {
            }
            vibratorThread = null
            // visible is cleared on the shared object, so the next vibration that uses it buzzes
            // once unless the caller sets it again.
            ringSetting.visible = false
        }
    }

    private var ringThread: RingThread? = null

    private inner class RingThread : Thread() {

        /**
         * The whole body runs under the instance lock. Either stop runs first, ringThread is then
         * null and no player is built, or stop waits until the player has started. The player
         * outlives the thread in mediaPlayer until stopRinging releases it.
         */
        override fun run() {
            try {
                synchronized(this@IncomingRinger) {
                    try {
                        // A thread that stop() has already dropped does not start a player.
                        val descriptor = if (ringThread === this) context.resources?.openRawResourceFd(AppResources4.raw.incoming) else null
                        if (null != descriptor) {
                            mediaPlayer = MediaPlayer()
                            mediaPlayer!!.reset()
                            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_RING)
                            mediaPlayer!!.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                            // MediaPlayer lets the caller close the descriptor once setDataSource
                            // has returned.
                            descriptor.close()
                            // With enabled, the ring loops until stop(). Otherwise it plays
                            // once, and the completion listener releases the player.
                            mediaPlayer!!.isLooping = ringSetting.enabled
                            mediaPlayer!!.setOnErrorListener(PlayErrorListener)
                            mediaPlayer!!.setOnPreparedListener(PreparedListener)
                            if (!ringSetting.enabled)

                                mediaPlayer!!.setOnCompletionListener {
                                    MeetingLogger.logDebug(MeetingLogger.incomingRingerTag, "play onCompletion")
                                    // Release the java level audio resource
                                    stopRinging()
                                }
                            MeetingLogger.logDebug(MeetingLogger.incomingRingerTag, "play prepare and start")
                            // prepare blocks until the player is ready, so start can follow
                            // directly. Any exception is logged in the catch below, and the thread
                            // ends.
                            mediaPlayer!!.prepare()
                            mediaPlayer!!.start()
                        }
                    } catch (e: Exception) {
                        MeetingLogger.logVerbose(MeetingHelper.getTag(), "RingDownThread run1", e)
                    }
                }
            } catch (e: Exception) {
                MeetingLogger.logVerbose(MeetingHelper.getTag(), "RingDownThread run2", e)
            }
        }
    }

    /**
     * set onErrorListener to mediaPlayer
     */
    private object PlayErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            //让系统处理这个错误 发系统消息 并调用onCompletion()
            MeetingLogger.logError(MeetingLogger.incomingRingerTag, "play error = $what,$extra")
            // In the one-shot case, the completion listener that this triggers calls stopRinging
            // and releases the player.
            return false
        }
    }

    /**
     * set PreparedListener to mediaPlayer
     */
    private object PreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(player: MediaPlayer?) {
            MeetingLogger.logDebug(MeetingLogger.incomingRingerTag, "onPrepared")
        }
    }

    /**
     * Stops and releases the player if one exists, then interrupts and drops ringThread, so a ring
     * thread that has not yet taken the lock builds no player.
     */
    private fun stopRinging() {
        synchronized(this) {
            if (null != mediaPlayer) {
                if (mediaPlayer!!.isPlaying) {
                    MeetingLogger.logInfo(MeetingLogger.incomingRingerTag, "stop the bell")
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        }

        if (ringThread != null) {
            ringThread!!.interrupt()
            ringThread = null
        }
        // The next ring plays once unless the caller sets enabled again.
        ringSetting.enabled = false
    }

    /**
     * After release, the null audioManager makes every start call return at once, and the null
     * vibrator makes any VibratorThread exit on its first check.
     */
    fun release() {
        stop()
        if (null != audioManager) audioManager = null
        if (null != vibrator) vibrator = null
    }

    init {
        // Both system services are fetched once at construction and kept until release sets them
        // to null.
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
}
