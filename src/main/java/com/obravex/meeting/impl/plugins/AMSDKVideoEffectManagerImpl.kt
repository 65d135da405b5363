/*
 * Turns a video effect on the meeting's media connection on and off and, while it is on, keeps the
 * connection told of the screen rotation. Enabling or disabling goes through applyVideoEffect,
 * which sets the effect on the connection and starts or stops a single orientation listener.
 * Finishing the ActionCallback also stops the listener. The listener takes a sensor sample at most
 * once every 200 ms. It uses the sensor angle when the system auto-rotate switch is off and the
 * display rotation otherwise. Its callback pushes the rotation to the connection only while the
 * effect is on, and calls into the connection are skipped when mediaConnection is null.
 */
package com.obravex.meeting.impl.plugins

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager
import com.obravex.meeting.api.plugins.AMSDKVideoEffectManager
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import kotlin.properties.Delegates
import taurus.ActionCallback
import taurus.MainThreadScheduler
import taurus.SdkLogger

internal class AMSDKVideoEffectManagerImpl(
    val meetingManager: AMSDKMeetingManagerImpl
) : AMSDKVideoEffectManager, ActionCallback {

    /**
     * Reads the state from the media connection, not from videoEffectEnabled, so it reports false
     * whenever there is no connection.
     */
    override fun isEnabled(): Boolean {
        return isVideoEffectOn()
    }

    override fun setEnable(enable: Boolean) {
        setVideoEffectEnabled(enable)
    }

    private var videoEffectEnabled = false

    /**
     * With no media connection this records a monitoring event and returns false; otherwise the
     * connection decides.
     */
    override fun isAvailable(): Boolean {
        val am = meetingManager.mediaConnection
        return if (am == null) {
            AMSDKMonitor.event(
                "conference", "checkVideoEffectFailed",
                mapOf("message" to "mediaConnection is null")
            )
            SdkLogger.debug("VideoEffectManager") { "check available failed, mediaConnection is null" }
            false
        } else {
            am.isVideoEffectAvailable()
        }
    }

    open fun isVideoEffectOn(): Boolean {
        return meetingManager.mediaConnection?.isVideoEffectEnable() ?: false
    }

    open fun setVideoEffectEnabled(enable: Boolean) {
        videoEffectEnabled = enable
        SdkLogger.debug("VideoEffectManager") { "enableBackground $enable" }
        applyVideoEffect(enable)
    }

    /**
     * The listener is started even when the connection is null; its callback then finds the effect
     * off and sends nothing.
     */
    private fun applyVideoEffect(enable: Boolean) {
        meetingManager.mediaConnection?.setVideoEffectEnable(enable)
        if (enable) {
            startOrientationCheck()
        } else {
            stopOrientationCheck()
        }
    }

    override fun setVirtualBackground(
        mode: Int,
        data: ByteArray?,
        width: Int,
        height: Int,
        channelCount: Int
    ) {
        SdkLogger.debug("VideoEffectManager") { "setVirtualBackground mode:$mode, w:$width, h:$height channelCount:$channelCount" }
        // The arguments are passed on unchanged, and the call is dropped without notice when there
        // is no connection.
        meetingManager.mediaConnection?.updateVideoEffect(mode, data, width, height, channelCount)
    }

    /**
     * Ending the callback stops the listener, so no sensor updates outlive it.
     */
    override fun onFinished() {
        stopOrientationCheck()
    }

    // 方向监听

    private var orientationChecker: AMSDKVideoEffectScreenOrientationChecker? = null

    /**
     * Clearing the field lets a later startOrientationCheck build a fresh listener.
     */
    private fun stopOrientationCheck() {
        SdkLogger.debug("VideoEffectManager") { "stopOrientationCheck" }
        orientationChecker?.stop()
        orientationChecker = null
    }

    private fun startOrientationCheck() {
        // This guard keeps repeated enables from registering a second listener.
        if (orientationChecker != null) return

        SdkLogger.debug("VideoEffectManager") { "startOrientationCheck" }
        val context = meetingManager.meetingConfigs.context
        // Without a configured context no listener is created, so the rotation is never pushed.
        if (context != null) {
            val checker = AMSDKVideoEffectScreenOrientationChecker(context)
            orientationChecker = checker
            checker.start(context) {
                // The effect may have been switched off on the connection since the listener
                // started, so the rotation is sent only while it is still on.
                if (isVideoEffectOn()) {
                    orientationChecker?.realTimeRotation?.also {
                        meetingManager.mediaConnection?.updateScreenRotationForVideoEffect(it)
                    }
                }
            }
        }
    }

    /** 方向监听 */
    private class AMSDKVideoEffectScreenOrientationChecker(context: Context) :
        OrientationEventListener(context) {

        /** 重力感应模式 true:关, false: 开 */
        private var isSensorDetectMode : Boolean by Delegates.observable(false) { _, old, new ->
            if (hasChanged && old != new) {
                // hasChanged starts false, so the first assignment only arms it through the else
                // branch and is never reported. Each later flip of the auto-rotate switch is
                // reported once, on the main thread.
                hasChanged = true
                val status = if (new) "off" else "on"
                SdkLogger.debug("VideoEffectManager") { "report auto rotate switch changed, $status" }
                MainThreadScheduler.scheduleOnMain {
                    AMSDKMonitor.event(
                        "conference", "DeviceAutoRotateSwitch",
                        mapOf("switchStatus" to status)
                    )
                }
            } else {
                hasChanged = true
            }
        }
        /**
         * The observer above can read this safely because observers run only on assignment, after
         * construction has finished.
         */
        private var hasChanged = false

        /**
         * stop nulls this, so any sensor callbacks that arrive late skip their work.
         */
        private var appContext: Context? = context.applicationContext

        /**
         * Holds one of 0, 90, 180 or 270. In sensor mode a change goes through the debounce in
         * handleRotationSample; otherwise any change notifies at once.
         */
        var realTimeRotation: Int by Delegates.observable(computeDisplayRotation(context)) { _, old, new ->
            if (isSensorDetectMode) {
                handleRotationSample(old, new)
            } else if ((old != new)) {
                notifier?.invoke()
            }
        }

        private var stableCount = 0

        /**
         * Notifies only after a new value repeats twice. For example, 0→180 resets the count to 0,
         * then two more samples of 180 raise it to 1 and 2 and notify. Further equal samples never
         * notify again, and with the 200 ms filter this needs at least about 400 ms of steady
         * readings.
         */
        private fun handleRotationSample(old: Int, new: Int) {
            if (old != new) {
                stableCount = 0
            } else {
                stableCount += 1
                if (stableCount == 2) {
                    notifier?.invoke()
                }
                if (stableCount > 1000) {
                    // Capping at 4 keeps the counter from overflowing, and because 4 is above 2 it
                    // cannot trigger the notification again.
                    stableCount = 4
                }
            }
        }

        private var notifier: (() -> Unit)? = null
        private var lastOrientationTime = 0L

        override fun onOrientationChanged(orientation: Int) {
            // An unknown orientation, reported for example when the device lies flat, is ignored.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return
            }
            val now = System.currentTimeMillis()
            // Time based filter
            val period = 200
            // Samples that come within 200 ms of the last accepted one are dropped.
            if (now - lastOrientationTime < period) {
                return
            }
            lastOrientationTime = now

            appContext?.also {
                // The mode is set before realTimeRotation, so the rotation observer already sees
                // it; true means auto-rotate is off.
                isSensorDetectMode = !readAccelerometerSetting(it)
                realTimeRotation = if (isSensorDetectMode)
                    normalizeAngle(orientation) else computeDisplayRotation(it)
            }
        }

        /**
         * notifier is set before enable so the first sample can notify. Re-reading the display
         * rotation may itself notify if it differs from the value taken at construction.
         */
        fun start(context: Context, onChanged: () -> Unit) {
            notifier = onChanged
            appContext = context.applicationContext
            enable()
            realTimeRotation = computeDisplayRotation(context)
        }

        /**
         * notifier stays set, but a null appContext stops onOrientationChanged from updating
         * anything.
         */
        fun stop() {
            disable()
            appContext = null
        }

        companion object {
            /// 是否开启了自动旋转开关
            private fun readAccelerometerSetting(context: Context): Boolean {
                // A missing setting falls back to 0 and so counts as auto-rotate off.
                return Settings.System.getInt(
                    context.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    /* default */ 0
                ) == 1
            }

            /// 计算当前屏幕相对正立方向的朝向
            private fun computeDisplayRotation(context: Context): Int {
                val resources = context.resources
                val orientation = resources.configuration.orientation
                // An Activity's own window manager is used when there is one; otherwise the
                // service comes from the application context.
                val windowManager: WindowManager? =
                    if (context is Activity) context.windowManager else context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                var rotation = 0
                windowManager?.defaultDisplay?.rotation?.also {
                    // For example, ROTATION_90 gives 0, and ROTATION_0 falls to the else branch
                    // and gives 270.
                    rotation = when (it) {
                        Surface.ROTATION_90 -> 0
                        Surface.ROTATION_180 -> 90
                        Surface.ROTATION_270 -> 180
                        else -> 270
                    }
                } ?: run { // 可能还没生成 window，这种情况下只能用 orientation 来代替
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        rotation = 0
                    } else {
                        rotation = 270
                    }
                }
                return rotation
            }

            /// 重力感应角度转化为屏幕朝向
            private fun normalizeAngle(degree: Int): Int {
                // The output uses the same four values as computeDisplayRotation, so either source
                // can feed realTimeRotation.
                val lowerBound = 20
                val upperBound = 340
                val result: Int
                // Sensor degrees in (20, 340) map by band: 70..110 gives 180, 160..200 gives 90 and
                // everything else gives 0. Degrees of 20 or less, or 340 or more, give 270. For example, 90 gives
                // 180, 270 gives 0, 45 gives 0 and 10 gives 270.
                return if (degree < upperBound && degree > lowerBound) {
                    if (degree in 250..290) {
                        result = 0
                    } else if (degree >= 160 && degree <= 200) {
                        result = 90
                    } else if (degree >= 70 && degree <= 110) {
                        result = 180
                    } else {
                        result = 0
                    }
                    result
                } else {
                    result = 270
                    result
                }
            }
        }
    }
}
