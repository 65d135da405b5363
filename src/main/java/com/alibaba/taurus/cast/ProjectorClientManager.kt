/*
 * Keeps one shared PwpClient for screen casting and drives its lifecycle. initClient creates and
 * configures it once, startCastScreen claims the one-cast-at-a-time flag and sends a projection
 * request, and stopProjection halts capture and clears state. When both the app's target SDK and
 * the device are Android Q or later, the request waits until a foreground service is bound, and
 * stopping unbinds and stops that service. Client events pass through an internal forwarding
 * callback that logs them, ends the cast locally on terminal events, and relays them to the
 * caller.
 */
package com.alibaba.taurus.cast

import ali.mmpc.interfaces.ConferenceException
import ali.mmpc.pwp.LogCallback
import ali.mmpc.pwp.NetworkInfo
import ali.mmpc.pwp.NetworkType
import ali.mmpc.pwp.PwpClient
import ali.mmpc.pwp.PwpClientCallback

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.view.Display

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.cast.service.CastForegroundService

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmStatic

import taurus.CastLogger
import taurus.TaurusManager
import taurus.VercodeIpUtil

/**
 * 客户端管理
 */
object ProjectorClientManager {

    /**
     * 投屏实例
     */
    internal var client: PwpClient? = null
        /**
         * Readable across the module (StopCaptureTask reads it), but only assigned here, by
         * initClient and release.
         */
        private set

    /**
     * 上层回调（转发）
     */
    private var clientCallback: PwpClientCallback? = null
    /**
     * True from a successful startCastScreen until stopProjection; compareAndSet on it lets only
     * one cast start at a time.
     */
    private val castActive = AtomicBoolean(false)
    /**
     * Code of the current cast; set when a cast starts and reset to an empty string by
     * stopProjection.
     */
    private var castScreenCode = ""
    /**
     * Java callers see this as the static getCastScreenCode().
     */
    @JvmStatic
    @get:JvmName("getCastScreenCode")
    val castScreenCodeValue: String get() = castScreenCode
    /**
     * Java callers see this as the static isCasting(), which reflects castActive.
     */
    @JvmStatic
    @get:JvmName("isCasting")
    val castingValue: Boolean get() = castActive.get()

    /**
     * 默认日志回调
     */
    private val defaultLogCallback: LogCallback = LogPrinter


    /**
     * Registered on the client in initClient; logs each event and relays it to clientCallback when
     * one is set. Heartbeat timeout, server stop and server disconnect first end the cast locally,
     * so isCasting is already false when the caller is told.
     */
    private val forwardingCallback: PwpClientCallback = object : PwpClientCallback {
        override fun onReconnectInfo(isReconnecting: Boolean, elapsedSeconds: Int, remainingSeconds: Int) {
            CastLogger.logInfo("ProjectorClientManager", "onReconnectInfo = $isReconnecting,$elapsedSeconds,$remainingSeconds")
            clientCallback?.onReconnectInfo(isReconnecting, elapsedSeconds, remainingSeconds)
        }

        override fun onRejectProjection() {
            CastLogger.logInfo("ProjectorClientManager", "onRejectProjection")
            clientCallback?.onRejectProjection()
        }

        override fun onPeerBusy() {
            CastLogger.logInfo("ProjectorClientManager", "onPeerBusy")
            clientCallback?.onPeerBusy()
        }

        override fun onConnectFailed() {
            CastLogger.logInfo("ProjectorClientManager", "onConnectFailed")
            clientCallback?.onConnectFailed()
        }

        override fun onHeartbeatTimeout() {
            CastLogger.logInfo("ProjectorClientManager", "onHeartbeatTimeout")
            stopProjection(false)
            clientCallback?.onHeartbeatTimeout()
        }

        // 接收端关闭投屏
        override fun onServerStopProjection() {
            CastLogger.logInfo("ProjectorClientManager", "onServerStopProjection")
            stopProjection(false)
            clientCallback?.onServerStopProjection()
        }

        // 接收端断开网络连接
        override fun onServerDisconnect(isAbort: Boolean) {
            CastLogger.logInfo("ProjectorClientManager", "onServerDisconnect = $isAbort")
            stopProjection(false)
            clientCallback?.onServerDisconnect(isAbort)
        }

        // 升级为公开投屏
        override fun onChangeToPublic() {
            CastLogger.logInfo("ProjectorClientManager", "onChangeToPublic")
            clientCallback?.onChangeToPublic()
        }

        override fun onAcceptProjection() {
            CastLogger.logInfo("ProjectorClientManager", "onAcceptProjection")
            clientCallback?.onAcceptProjection()
        }

        override fun onRecordInfo(jsonString: String?) {
            CastLogger.logInfo("ProjectorClientManager", "onRecordInfo = $jsonString")
            clientCallback?.onRecordInfo(jsonString)
        }
    }


    /**
     * Held from startCastScreen until stopProjection so the foreground service can be unbound
     * once; null when no service is bound.
     */
    private var serviceConnection: ServiceConnection? = null


    fun initClient(
        display: Display,
        callback: PwpClientCallback?,
        logCallback: LogCallback? = defaultLogCallback
    ) {
        // The callback is replaced on every call, but the client is built only while none exists,
        // so later calls change only where events go.
        try {
            // 设置客户端状态回调
            clientCallback = callback //保存上层回调
            if (client == null) {
                client = PwpClient.getInstance()
                client?.setJavaLogcallback(logCallback)
                client?.setPwpClientCallback(forwardingCallback)
                client?.init(TaurusManager.getApplication(), display)
                client?.enableOrientationEncoding(false)
                client?.enableSpeakerCapture(false)
            }
        } catch (e: ConferenceException) {
            e.printStackTrace()
            // A failed init leaves client null, so the next initClient tries again.
            client = null
        }
    }

    /**
     * 投屏状态
     */
    enum class AppShareStatus(private val tag: String) {
        /**
         * Each status carries a string tag; listeners receive the tag, not the constant, e.g.
         * Running gives "started".
         */
        Unknown("unknow"),
        Idle("idle"),
        Preparing("processing"),
        Running("started");

        fun tag(): String {
            return tag
        }
    }

    fun interface CastStatusListener {
        fun onStatusChanged(status: String, message: String)
    }

    @JvmStatic
    fun startCastScreen(
        castScreenCode: String,
        ip: String,
        listener: CastStatusListener? = null
    ) {

        // Only the caller that flips the flag from false to true proceeds; a second call while
        // casting gets the Running tag with "other cast ongoing" and changes nothing.
        val activated = castActive.compareAndSet(false, true)
        if (!activated) {
            listener?.onStatusChanged(
                AppShareStatus.Running.tag(),
                "other cast ongoing"
            )
            return
        }
        this.castScreenCode = castScreenCode

        // When the foreground service is needed, the projection request is deferred to
        // onServiceConnected.
        if (needsForegroundService()) {
            // Start foreground service before requesting projection
            val app = TaurusManager.getApplication()
            val intent = Intent(app, CastForegroundService::class.java)

            // needsForegroundService already requires Q, so this check always passes in this
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                app.startForegroundService(intent)
            }

            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    CastLogger.logInfo("ProjectorClientManager", "onServiceConnected")
                    // Service is connected, now request projection
                    sendProjectionRequest(ip)
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    CastLogger.logInfo("ProjectorClientManager", "onServiceDisconnected")
                }
            }
            // BIND_AUTO_CREATE creates the service if it is not running; the connection is kept so
            // stopProjection can unbind it.
            app.bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
        } else {
            // Otherwise request projection directly
            sendProjectionRequest(ip)
        }
    }

    /**
     * 发送投影请求
     */
    private fun sendProjectionRequest(castCode: String) {
        // Network type and signal strength are fixed values here, not read from the device.
        val info = NetworkInfo()
        info.senderNetworkType = NetworkType.NetworkType_5g
        info.senderRssi = -50
        info.receiverNetworkType = NetworkType.NetworkType_5g
        info.receiverRssi = -50
        // Does nothing if initClient has not created a client; the ip given to startCastScreen
        // arrives here as castCode.
        client?.requestProjectionEx(
            true, castCode, PwpClient.ADAPTION_STRETEGY.CLARITY_FIRST, PwpClient.CODEC_TYPE.INDIRECT_MEDIACODEC, true, true, info
        )
    }

    /**
     * 停止投屏
     */
    @JvmStatic
    fun stopProjection(sync: Boolean = false) {
        CastLogger.logInfo("ProjectorClientManager", "stopProjection")

        // With sync, capture stops on the calling thread; otherwise StopCaptureTask runs on the
        // thread pool, so the state below is cleared before capture has actually stopped.
        if (sync) {
            client?.stopScreenCapture()
        } else {
            ThreadPool.execute2(StopCaptureTask)
        }

        castActive.set(false)
        castScreenCode = ""

        // Unbinds only if startCastScreen bound the service, then stops the service either way.
        if (needsForegroundService()) {
            val app = TaurusManager.getApplication()
            val intent = Intent(app, CastForegroundService::class.java)
            serviceConnection?.let {
                app.unbindService(it)
                serviceConnection = null
            }
            app.stopService(intent)
        }
    }

    // 清理资源
    @JvmStatic
    fun release() {
        try {
            // client is cleared right after posting, without waiting for the task to run on the
            // main thread; a failed post is only logged.
            ThreadPool.getMainHandler().post(ReleaseClientTask)
        } catch (e: Exception) {
            CastLogger.logError("ProjectorClientManager", "release")
        }
        client = null
    }


    /**
     * True only for a non-empty code of exactly five characters, e.g. "12345" passes and "1234"
     * does not.
     */
    fun isValidCastCode(deviceCastCode: String): Boolean {
        return !TextUtils.isEmpty(deviceCastCode) &&
                deviceCastCode.length == 5
    }

    fun startLocalProject(deviceCastCode: String) {
        // An empty code is logged and ignored.
        if (TextUtils.isEmpty(deviceCastCode)) {
            CastLogger.logError("ProjectorClientManager", "startLocalProject castCode is empty")
            return
        }
        // Any exception from converting the code or starting the cast is logged, not thrown.
        try {
            // 验证码转换为IP地址
            val ip: String = VercodeIpUtil.parseIpFromCode(deviceCastCode)

            // 开始投屏
            startCastScreen(deviceCastCode, ip, null)

        } catch (e: Exception) {
            CastLogger.logWithThrowable("ProjectorClientManager", "startLocalProject", e)
        }
    }

    /**
     * Hands the Intent to the client to begin capture; does nothing if no client exists.
     */
    fun handleCaptureResult(data: Intent) {
        // 开始屏幕录制
        client?.startScreenCapture(data)
    }


    /**
     * True only when both the app's target SDK and the running device are at Android Q or later;
     * missing applicationInfo counts as target 0, giving false.
     */
    private fun needsForegroundService(): Boolean {
        val app = TaurusManager.getApplication()
        return (app.applicationInfo?.targetSdkVersion ?: 0) >= Build.VERSION_CODES.Q
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
