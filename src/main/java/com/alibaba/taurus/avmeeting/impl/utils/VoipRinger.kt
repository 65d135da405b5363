/*
 * Plays a raw ringtone resource and pulses the vibrator for a call, each on its own worker thread.
 * The decision rests on ringer mode, ring volume, the vibrate setting and some vendor-specific
 * system settings. The constructor fetches the audio and vibrator services, start decides whether
 * to vibrate and whether to ring, and stop or release tear both down. start, stop and the
 * player-creation part of RingThread lock on this instance, so only the newest RingThread creates
 * a MediaPlayer. While a player or a vibrate thread exists, start refuses to run. After release,
 * start returns early until initSystemServices is called again.
 */
package com.alibaba.taurus.avmeeting.impl.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Vibrator
import android.provider.Settings

import java.io.IOException

import taurus.MeetingLogger

class VoipRinger(context: Context) {

    private var context: Context? = null
    private var audioManager: AudioManager? = null
    private var mediaPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    private var vibrateThread: VibrateThread? = null
    private var ringThread: RingThread? = null
    private var looping = false
    private var audible = false
    private var longVibrate = false
    private var completionCallback: PlayCompleteCallback? = null
    private val tag = "VoipRinger"
    /**
     * Chosen in start: STREAM_RING when audible, otherwise STREAM_VOICE_CALL. RingThread reads it
     * when it configures the player.
     */
    private var audioStreamType: Int

    /**
     * 播放完成回调callback
     */
    interface PlayCompleteCallback {
        /**
         * 播放完成回调
         */
        fun onComplete(completed: Boolean)
    }

    /**
     * Start the ringtone.
     */
    fun start(
        resId: Int,
        flags: Int,
        looping: Boolean,
        audible: Boolean,
        forcePlay: Boolean,
        callback: PlayCompleteCallback?
    ) {
        // isRinging is checked outside the lock, so a call made while a player or vibrate thread
        // exists is only logged.
        if (null == audioManager || null == context || isRinging) {
            MeetingLogger.logError(
                tag, ("mAudioManager = " + audioManager + ", mContext = "
                        + context + ", isRinging = " + isRinging)
            )
            return
        }

        // Invoked at most once, by stopPlayback, and then cleared.
        completionCallback = callback

        synchronized(this) {
            this.looping = looping
            this.audible = audible
            // Bit tests on flags. For example, flags 0x06 gives needsVibrate and longVibrate both
            // true, and flags 0x02 gives a short vibration only.
            val needsVibrate = flags and RING_VIBRATION > 0
            longVibrate = flags and RING_VIBRATION_LONG > 0
            audioStreamType = if (this.audible) AudioManager.STREAM_RING else AudioManager.STREAM_VOICE_CALL
            //
            // Below, assume audio manager exist
            //

            var ringerMode = audioManager!!.ringerMode

            // Silent mode: no ring, no vibrate
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                MeetingLogger.logDebug(
                    tag,
                    "-skipping ring and vibrate because profile is Silent"
                )
                // In silent mode, forcePlay lets the code go on to the vibrate and ring decisions
                // instead of returning.
                if (!forcePlay) {
                    return
                }
            }

            val vibrateSetting =
                audioManager!!.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)

            //check whether Ring volume is set to EMPTY
            val empty = audioManager!!.getStreamVolume(AudioManager.STREAM_RING) == 0

            //check ringer mode whether is set to RINGER_MODE_VIBRATE
            var vibrate = ringerMode == AudioManager.RINGER_MODE_VIBRATE

            var shouldVibrate: Boolean
            // In vibrate mode or at zero ring volume, vibration follows the flags alone. Otherwise
            // it needs the ringer vibrate setting ON, or on API 17+ the system
            // vibrate_when_ringing value of 1.
            if (!vibrate && !empty) {
                // vibrate when the ringer vibrate setting is on
                shouldVibrate = (ringerMode == AudioManager.RINGER_MODE_NORMAL && empty
                        || vibrateSetting == AudioManager.VIBRATE_SETTING_ON) && needsVibrate
                // otherwise fall back to the system setting vibrate_when_ringing
                if (!shouldVibrate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    val vibrateWhenRinging = Settings.System.getInt(
                        context!!.applicationContext.getContentResolver(),
                        VIBRATE_WHEN_RINGING, 0
                    ) == 1
                    shouldVibrate = needsVibrate && vibrateWhenRinging
                }
            } else {
                shouldVibrate = needsVibrate
            }
            // On Smartisan, a telephony vibration switch of 1 makes the ringer mode count as
            // silent. Vibration is then forced when requested, and vibrate becomes true so the
            // ring is skipped unless forcePlay.
            if (Build.MANUFACTURER.equals("smartisan", ignoreCase = true)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            ) {
                Settings.System.getInt(
                    context!!.applicationContext.getContentResolver(),
                    SMARTISAN_ROM_VOLUME_PANEL_MUTE_ENABLE, 0
                )
                val switchIsVibrate = Settings.Global.getInt(
                    context!!.applicationContext.getContentResolver(),
                    SMARTISAN_ROM_TELEPHONY_VIBRATION_ENABLED, 0
                ) == 1

                if (switchIsVibrate) {
                    ringerMode = AudioManager.RINGER_MODE_SILENT
                }

                if (switchIsVibrate && needsVibrate) {
                    shouldVibrate = true
                }
                if (ringerMode == AudioManager.RINGER_MODE_SILENT && shouldVibrate) {
                    vibrate = true
                }
            } else if (Build.BRAND.equals(
                    "Xiaomi", ignoreCase = true
                )
            ) {
                // On Xiaomi, a vibrate_in_normal value of 1 forces vibration whenever the flags
                // ask for it.
                val vibrateInMIUI = Settings.System.getInt(
                    context!!.applicationContext.getContentResolver(),
                    XIAOMI_MIUI_VIBRATE_IN_NORMAL, 0
                ) == 1
                if (vibrateInMIUI && needsVibrate) {
                    shouldVibrate = true
                }
            }
            MeetingLogger.logInfo(
                this.tag,
                "v=$vibrateSetting rm=$ringerMode"
            )

            // The vibrate thread starts before the ring decision, so vibration still runs when the
            // ring is skipped below.
            if (shouldVibrate) {
                vibrateThread = VibrateThread()
                MeetingLogger.logInfo(tag, "-Starting vibrator...")
                vibrateThread!!.start()
            }

            // With vibrate mode on, or normal mode at ring volume 0, only the vibration plays.
            // forcePlay overrides this and still starts the ring thread.
            if (vibrate || ringerMode == AudioManager.RINGER_MODE_NORMAL && empty) {
                MeetingLogger.logDebug(
                    tag,
                    "-skipping ring because profile is Vibrate OR because volume is zero"
                )
                if (!forcePlay) {
                    return
                }
            }

            //
            // If a ring thread already exists, stop it
            //
            if (ringThread != null) {
                // An interrupted older thread also fails the ringThread identity check inside its
                // lock, so it creates no second player.
                ringThread!!.interrupt()
                ringThread = null
            }

            //
            // Start ringing in a critical section
            //
            ringThread = RingThread(resId, ringerMode, forcePlay)
            // Gets the possibly overridden ringer mode. A Smartisan silent override means the
            // thread plays only with forcePlay.
            ringThread!!.start()
        }
    }

    /**
     * finished is true when the clip completed and false when stop() ends playback. The callback
     * runs before the player is stopped and released.
     */
    private fun stopPlayback(finished: Boolean) {
        synchronized(this) {
            if (null != mediaPlayer) {
                if (null != completionCallback) {
                    MeetingLogger.logDebug(tag, "-onMediaPlayComplete")
                    if (null != completionCallback) {
                        completionCallback!!.onComplete(finished)
                    }
                    completionCallback = null
                }
                if (mediaPlayer!!.isPlaying()) {
                    MeetingLogger.logDebug(tag, "-stopRinger")
                    mediaPlayer!!.stop()

                }
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        }

        // Interrupting outside the lock stops a ring thread that has not yet created its player,
        // and clearing the field makes it fail the identity check.
        if (ringThread != null) {
            ringThread!!.interrupt()
            ringThread = null
        }

        looping = false
        audible = false
    }

    /**
     * media player play thread
     */
    inner class RingThread(resId: Int, ringerMode: Int, forcePlay: Boolean) : Thread() {
        private val resId: Int
        private var ringerMode = AudioManager.RINGER_MODE_NORMAL
        private var forcePlay: Boolean

        init {
            this.resId = resId
            this.ringerMode = ringerMode
            this.forcePlay = forcePlay
        }

        override fun run() {
            try {
                //
                // Play the ringtone if we have the right conditions
                //
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL || forcePlay) {
                    // This block locks the VoipRinger, so it excludes start, stop and
                    // stopPlayback. A thread already stopped or replaced creates no player.
                    synchronized(this@VoipRinger) {
                        // A thread that stop or a newer start has replaced or cleared returns here
                        // without creating a player.
                        if (ringThread !== this) return
                        try {
                            val resources = if (context != null) context!!.resources else null

                            // An exception thrown here outside the three caught types reaches the
                            // outer catch and is only printed.
                            val afd = resources!!
                                .openRawResourceFd(resId)
                            if (null != afd) {
                                mediaPlayer = MediaPlayer()
                                mediaPlayer?.reset()
                                mediaPlayer?.setAudioStreamType(audioStreamType)
                                mediaPlayer?.setDataSource(
                                    afd.fileDescriptor,
                                    afd.startOffset, afd.length
                                )

                                // MediaPlayer keeps its own reference to the data, so the
                                // descriptor can be closed once setDataSource returns.
                                afd.close()

                                mediaPlayer?.isLooping = looping

                                mediaPlayer?.setOnErrorListener(object :
                                    MediaPlayer.OnErrorListener {
                                    override fun onError(
                                        mp: MediaPlayer?,
                                        what: Int,
                                        extra: Int
                                    ): Boolean {
                                        MeetingLogger.logError(
                                            tag,
                                            "--sometime error"
                                        )
                                        // Returning false makes MediaPlayer call the completion
                                        // listener. For a non-looping clip, an error therefore
                                        // ends in stopPlayback(true).
                                        return false
                                    }
                                })
                                mediaPlayer?.setOnPreparedListener(object :
                                    MediaPlayer.OnPreparedListener {
                                    override fun onPrepared(mp: MediaPlayer?) {
                                        MeetingLogger.logDebug(
                                            tag,
                                            "--onPrepared"
                                        )
                                        MeetingLogger.logDebug(
                                            tag,
                                            "-starting...")
                                        // Starting only once the async prepare finishes keeps the
                                        // worker thread from blocking on prepare.
                                        mediaPlayer?.start()
                                    }

                                })

                                // A looping player never completes, so it lasts until stop() or
                                // release() is called.
                                if (!looping) {
                                    mediaPlayer
                                        ?.setOnCompletionListener(object :
                                            MediaPlayer.OnCompletionListener {
                                            override fun onCompletion(mp: MediaPlayer?) {
                                                MeetingLogger.logDebug(
                                                    tag,
                                                    "--onCompletion"
                                                )
                                                stopPlayback(true)
                                            }
                                        })
                                }

                                MeetingLogger.logDebug(tag, "-preparing...")
                                // prepareAsync returns at once, so the lock is released and the
                                // thread ends while preparation runs on.
                                mediaPlayer?.prepareAsync()
                            }
                        } catch (ex: IOException) {
                            MeetingLogger.logError(tag, "create failed:$ex")
                        } catch (ex: IllegalArgumentException) {
                            MeetingLogger.logError(tag, "create failed:$ex")
                        } catch (ex: SecurityException) {
                            MeetingLogger.logError(tag, "create failed:$ex")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Whether or not media player is playing or vibrate is active.
     */
    val isRinging: Boolean
        get() = mediaPlayer != null || vibrateThread != null

    /**
     * Stop playback and/or vibrate.
     */
    fun stop() {
        // Stops vibration first, then playback, so the callback receives false.
        synchronized(this) {
            MeetingLogger.logDebug(tag, "-stopRing() called...")
            stopVibrate()
            stopPlayback(false)
        }
    }

    /**
     * 停止震动
     */
    fun stopVibrate() {
        // Waits up to 250 ms for the vibrate thread to exit, then clears the field and the long
        // flag, whether or not it has finished.
        if (vibrateThread != null) {
            vibrateThread!!.interrupt()
            try {
                vibrateThread!!.join(250)
            } catch (e: InterruptedException) {
            } catch (e: NullPointerException) {
            }
            vibrateThread = null
            longVibrate = false
        }
    }

    /**
     * 震动 thread
     */
    inner class VibrateThread : Thread() {
        override fun run() {
            // Long mode repeats a 1000 ms buzz every 2000 ms, a 1 s on and 1 s off cycle, until
            // interrupted. Short mode gives one 200 ms buzz, sleeps 200 ms and leaves the loop.
            while (!isInterrupted) {
                if (vibrator == null) {
                    MeetingLogger.logDebug(tag, "-Vibrator is null")
                    break
                }
                try {
                    if (longVibrate) {
                        //long vibrate, repeated until interrupted
                        vibrator?.vibrate(1000)
                        sleep((2 * 1000).toLong())
                        continue
                    }
                    //vibrate a short time once
                    vibrator?.vibrate(200)
                    sleep(SHORT_VIBRATION_INTERVAL)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    MeetingLogger.logDebug(tag, "-Vibrator thread interrupt")
                }
                // Reached after a short buzz or after an interrupt during the sleep. Either way
                // the loop ends.
                break
            }
            // Cancels any buzz still running and clears the field, which lets isRinging turn false
            // and start run again.
            if (vibrator != null) vibrator?.cancel()
            vibrateThread = null
            MeetingLogger.logDebug(tag, "-Vibrator thread exiting")
        }
    }


    /**
     * With audioManager cleared, any later start returns at its first check until
     * initSystemServices fetches the services again.
     */
    fun release() {
        stop()
        if (null != audioManager) {
            audioManager = null
        }
        if (vibrator != null) {
            vibrator = null
        }
    }

    /**
     * A failure is only logged, leaving the services null so that start does nothing.
     */
    fun initSystemServices() {
        try {
            //get vibrator service and audio service
            vibrator = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            audioManager =
                context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mediaPlayer = null
        } catch (ex: Exception) {
            MeetingLogger.logVerbose(
                tag, "init exception", ex
            )
        }
    }

    companion object {
        // Flag definitions
        const val RING_VIBRATION = 0x02
        /**
         * Bit flags for start. RING_VIBRATION requests vibration, and RING_VIBRATION_LONG adds the
         * repeating long pattern.
         */
        const val RING_VIBRATION_LONG = 0x04

        /**
         * Names of system settings that start reads through Settings.System and Settings.Global.
         */
        private const val VIBRATE_WHEN_RINGING = "vibrate_when_ringing"

        // Smartisan ROM
        private const val SMARTISAN_ROM_VOLUME_PANEL_MUTE_ENABLE =
            "volume_panel_mute_enable"

        // Smartisan ROM
        private const val SMARTISAN_ROM_TELEPHONY_VIBRATION_ENABLED =
            "telephony_vibration_enabled"

        // Xiaomi MIUI
        private const val XIAOMI_MIUI_VIBRATE_IN_NORMAL = "vibrate_in_normal"

        /**
         * Milliseconds slept after a single short buzz.
         */
        private const val SHORT_VIBRATION_INTERVAL = 200L
    }

    /**
     * The stream type defaults to STREAM_RING until start chooses one. Services are fetched here,
     * so a new instance is ready for start.
     */
    init {
        this.context = context
        audioStreamType = AudioManager.STREAM_RING
        initSystemServices()
    }
}
