/*
 * Answers device and permission questions for the call UI: whether an incoming call may pop up
 * from the background or go full screen, whether the keyguard is up or the screen interactive, and
 * whether the microphone works; it also requests voice-call audio focus. canPopupInBackground
 * combines canPopupFromBackground, which picks a ROM-specific probe (a reflective app-op check or
 * a content provider query) and compares its result with AppOpsManager.MODE_ALLOWED, with a tenant
 * switch that only matters from Android Q on. Tenant switches come from ConfigService via
 * TaurusSdk and are read fresh on each call. isKeyguardLocked and isScreenInteractive fall back to
 * the application from TaurusManager when given null.
 */
package taurus

import android.app.AppOpsManager
import android.app.KeyguardManager
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process

import com.alibaba.doraemon.utils.IOUtils
import com.alibaba.laiwang.xpn.utils.RomUtils
import com.alibaba.taurus.config.ConfigService

object MeetingConfigManager {
    private val TAG: String = "MeetingConfigManager"

    /**
     * Single shared listener passed to requestAudioFocus; it only logs focus changes and never
     * releases or re-requests focus.
     */
    object AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(change: Int) {
            MeetingLogger.logError(TAG, "OnAudioFocusChangeListener = $change")
        }
    }

    /**
     * Needs the ROM-level popup check and, on Android Q and above, also the
     * "background_incoming_enable" tenant switch, which defaults to false; below Q the switch is
     * ignored.
     */
    @JvmStatic
    fun canPopupInBackground(): Boolean {
        val context: Context = TaurusManager.getApplication()

        return  canPopupFromBackground(context) &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || isBackgroundIncomingEnabled)
    }

    fun isKeyguardLocked(context: Context?): Boolean {
        val ctx: Context? = context ?: TaurusManager.getApplication()
        val keyguardManager: KeyguardManager? = ctx?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager?.inKeyguardRestrictedInputMode() ?: false
    }

    /**
     * Below API 20 it uses isScreenOn, otherwise isInteractive; without a PowerManager it reports
     * true.
     */
    fun isScreenInteractive(context: Context?): Boolean {
        val ctx: Context? = context ?: TaurusManager.getApplication()
        val powerManager: PowerManager? = ctx?.getSystemService(Context.POWER_SERVICE) as PowerManager

        return powerManager?.let {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                it.isScreenOn
            } else {
                it.isInteractive
            }
        } ?: true
    }

    /**
     * A null context or missing AudioManager counts as success; otherwise transient focus is
     * requested for the voice-call stream and only a result of 1 is treated as granted.
     */
    fun requestAudioFocus(context: Context?): Boolean {
        val audioManager: AudioManager? = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (audioManager == null) {
            return true
        }

        val result: Int = audioManager.requestAudioFocus(
            AudioFocusListener,
            AudioManager.STREAM_VOICE_CALL,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        )

        if (result == 1) {
            MeetingLogger.logInfo(TAG, "Audio focus request granted for VOICE_CALL streams")
            return true
        } else {
            MeetingLogger.logError(TAG, "Audio focus request failed")
            return false
        }
    }

    /**
     * Probes the microphone by opening a 44.1 kHz mono recorder, starting and stopping it; release
     * runs in finally, so the recorder is freed on every path after construction.
     */
    fun canMicUse(): Boolean {
        val audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            44100,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_DEFAULT,
            44100
        )

        // The mic counts as usable unless a state check fails. An exception is logged and
        // marks the mic as unusable.
        var canUse = true
        try {
            MeetingLogger.logInfo(TAG, "recordingState1 = ${audioRecord.recordingState}")

            // A fresh recorder that is not stopped marks the mic unusable, yet the start attempt
            // still runs and its state is logged.
            if (audioRecord.recordingState != AudioRecord.RECORDSTATE_STOPPED) {
                canUse = false
            }

            audioRecord.startRecording()
            MeetingLogger.logInfo(TAG, "recordingState2 = ${audioRecord.recordingState}")

            if (audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop()
                canUse = false
            }

            audioRecord.stop()
        } catch (e: Exception) {
            MeetingLogger.logVerbose(TAG, "canMicUse exception", e)
            canUse = false
        } finally {
            audioRecord.release()
        }
        return canUse
    }

    /**
     * Returns true without probing when the "check_background_popup_permission" tenant switch is
     * on or below API 19. Otherwise canPopup starts at 0, which equals AppOpsManager.MODE_ALLOWED,
     * so on any ROM outside the isMiui and isVivo branches the method returns true.
     */
    fun canPopupFromBackground(context: Context): Boolean {

        if (isPopupPermissionConfigEnabled()) {
            return true
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true
        }

        var canPopup: Int = 0
        // key only labels the log line with the probed ROM and its version.
        var key: String = "General"

        if (DeviceUtil2.isMiui()) {
            key = "MIUI_${DeviceUtil2.romVersion}"
            // MIUI-specific app op code
            canPopup = getAppOpMode(context, 10021)
        } else if (DeviceUtil2.isVivo()) {
            key = "VIVO_${DeviceUtil2.romVersion}"
            val uri: Uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity")
            canPopup = queryPermissionState(context, uri)
        }

        MeetingLogger.logError(TAG, String.format("canPopupFromBg: %s, %s", key, canPopup))

        // Example: a currentstate of 0, or a failed probe that returns 0, gives true; any other
        // value gives false.
        return canPopup == AppOpsManager.MODE_ALLOWED
    }

    private fun isPopupPermissionConfigEnabled(): Boolean {
        val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
        return configService?.let {
            it.readTenantBoolean("check_background_popup_permission", false)
        } ?: false
    }

    private val isBackgroundIncomingEnabled: Boolean
        get() {
            val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
            return configService?.let {
                it.readTenantBoolean("background_incoming_enable", false)
            } ?: false
        }

    /**
     * Calls checkOpNoThrow by reflection with the given op code, this process's uid and package
     * name, and returns the mode. A missing AppOpsManager or any reflective failure returns 0, the
     * same value as MODE_ALLOWED.
     */
    private fun getAppOpMode(context: Context, op: Int): Int {
        val appOps: AppOpsManager? = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        appOps?.let {
            try {
                val checkOpNoThrow = it.javaClass.getMethod(
                    "checkOpNoThrow",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                )

                return checkOpNoThrow.invoke(it, op, Process.myUid(), context.packageName) as Int
            } catch (e: Exception) {
                MeetingLogger.logError(TAG, String.format("check %s failed: %s", op, e.message))
                return 0
            }
        }
        return 0
    }

    /**
     * Reads the currentstate column of the first row matching this package; no cursor, no row or
     * an exception gives 0, and the cursor is closed in finally on every path.
     */
    private fun queryPermissionState(context: Context, uri: Uri): Int {
        var cursor: Cursor? = null
        return try {
            val contentResolver: ContentResolver = context.contentResolver
            cursor = contentResolver.query(uri, null, "pkgname = ?", arrayOf(context.packageName), null)

            if (cursor != null && cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex("currentstate"))
            } else {
                0
            }
        } catch (e: Exception) {
            MeetingLogger.logError(TAG, String.format("check %s failed: %s", uri, e.message))
            0
        } finally {
            IOUtils.close(cursor)
        }
    }

    /**
     * False without a ConfigService; the value is logged at error level on every read.
     */
    val isMultiPathAudioOptimizeDisabled: Boolean
        get() {
            val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
            return configService?.let {
                val disabled: Boolean = it.readTenantBoolean("multi_path_audio_optimize_feature_disable", false)
                MeetingLogger.logError(TAG, "multi_path_audio_optimize_feature_disable:$disabled")
                disabled
            } ?: false
        }

    /**
     * Full screen is disabled only while the keyguard is locked: on a vivoRom device that
     * LockScreenPermissionUtil says cannot start over the lock screen, or on RomUtils.isOppoRom or
     * isOnePlusRom devices regardless of that permission.
     */
    fun isFullScreenDisabled(context: Context): Boolean {
        var disable = vivoRom && isKeyguardLocked(context) && !LockScreenPermissionUtil.canStartWhenLocked(context)

        if ((RomUtils.isOppoRom() || RomUtils.isOnePlusRom()) && isKeyguardLocked(context)) {
            disable = true
        }
        MeetingLogger.logInfo(TAG, "disableFullScreen: $disable")
        return disable
    }

    private val vivoRom: Boolean
        get() = RomUtils.isVivoRom()
}
