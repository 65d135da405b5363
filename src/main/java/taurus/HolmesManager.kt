/*
 * Wraps a native logging and tracing engine, reached through HolmesJni, as one process-wide
 * singleton. init stores the application context and runs initHolmes on a separate thread.
 * initHolmes picks a storage directory, opens a native instance whose id is kept in handle, and
 * only then sets libraryLoaded. Until that flag is set, log and trace calls are buffered in
 * pendingClues and replayed in order after loading, while the level, debug mode and server time
 * offset are remembered and pushed to native code during init. Most other methods do nothing until
 * loading succeeds, and release closes the native instance and clears context so init can run
 * again.
 */
package taurus

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.dingtalk.holmes.jni.HolmesJni
import com.alibaba.dingtalk.holmesinterface.HolmesContext
import com.alibaba.dingtalk.holmesinterface.HolmesKeyValuePair
import com.alibaba.dingtalk.holmesinterface.HolmesLevel
import com.alibaba.dingtalk.holmesinterface.HolmesRecordType
import com.alibaba.dingtalk.holmesinterface.HolmesSerializeType
import com.alibaba.dingtalk.holmesinterface.HolmesStorageType
import com.alibaba.dingtalk.holmesinterface.HolmesTraceEvents
import com.alibaba.dingtalk.holmesinterface.ISubmitHandler
import com.alibaba.dingtalk.holmesinterface.OnFlush
import com.laiwang.protocol.android.LWP
import com.laiwang.protocol.android.NetworkListener
import com.laiwang.protocol.android.event.EventHelper
import com.laiwang.protocol.android.event.EventListener
import com.laiwang.protocol.core.Request
import com.laiwang.protocol.core.Response
import kotlin.LazyThreadSafetyMode
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * The constructor is private, so the only instance is the one the companion creates lazily.
 */
class HolmesManager private constructor(){

    /**
     * Native instance id; -1 means no instance is open. Only initHolmes sets it and release puts
     * it back to -1, and a non-negative value makes a repeated initHolmes return early.
     */
    var handle = -1L
        private set

    //每个进程绑定一个固定的context
    private var context: Context? = null

    /**
     * Java-side copy of the common parameters last sent to native code. setCommonParams and
     * setCommonInfo rebuild it under the class lock; it stays null when no parameters were given.
     */
    private var commonParams: MutableMap<String, String>? = null
    /**
     * Kept even before loading so that initHolmes can push it to native code.
     */
    private var debuggable = false
    /**
     * Gate for almost every native call. It is volatile because the init thread writes it while
     * callers on any thread read it. It becomes true only when a non-negative handle came back and
     * the library reported a successful load.
     */
    @Volatile
    private var libraryLoaded = false
    /**
     * When this is empty, initHolmes chooses a directory; setDirAndPrefix can fill it in
     * beforehand.
     */
    private var holmesDir = ""
    /**
     * Base name for log files; initHolmes appends the process name to it.
     */
    private var logPrefix = "trace"
    /**
     * Cached together with serverTimeOffset, so that values set before loading are applied once
     * initHolmes succeeds.
     */
    private var level = HolmesLevel.HolmesLevelInfo
    private var serverTimeOffset = 0L
    /**
     * Log and trace calls made before loading, kept in call order. Adding to it and replaying it
     * both happen under synchronized(this).
     */
    private val pendingClues by lazy { ArrayList<LogBase>() }
    /**
     * Makes sure the LWP listener is registered only once, even if initHolmes runs again after
     * release.
     */
    private var networkListenerAdded = false

    /**
     * The holder is what gets registered with native code. Its handler is filled once by
     * setSubmitHandler, which may happen before or after loading.
     */
    private val submitHandlerHolder = SubmitCallbackAdapter()

    private val debugCallback = HolmesDebugCallback()


    /**
     * Only the first call, made while no context is stored, has any effect. The native setup runs
     * on a new group thread, so this returns before loading ends, and the listener hears the
     * outcome on that thread.
     */
    fun init(context: Context, listener: LogListener?) {
        if (this.context != null) {
            return
        }
        this.context = context.applicationContext
        AppHelper.createGroupThread(HolmesManager::class.java.simpleName).start(object : Runnable {
            override fun run() {
                initHolmes(listener)
            }
        })
    }

    fun getCommonParams(): Map<String, String>? {
        return commonParams
    }

    fun isDebuggable(): Boolean {
        return debuggable
    }

    /**
     * Returns null until loading succeeds, because before then the directory may not have been
     * chosen yet.
     */
    fun getHolmesDir(): String? {
        return if (!libraryLoaded) {
            null
        } else holmesDir
    }

    /**
     * Runs on the thread started by init, and the order of steps matters. First the directory and
     * prefix are fixed and the native instance is opened. Then the cached settings are pushed and
     * buffered clues are replayed. Last, the listeners are attached and the directory is cleaned.
     */
    private fun initHolmes(listener: LogListener?) {
        HolmesLogger.logWarning("start initHolmes")
        if (handle >= 0L) {
            listener?.onInfo("holmes has inited")
            return
        }
        if (context == null) {
            listener?.onError("Context == null")
            return
        }
        val startTime = SystemClock.elapsedRealtime()
        // A directory set through setDirAndPrefix wins. Otherwise the external files directory
        // "holmes" is used when FileUtils3.checkSdcardSpace passes, and the app cache directory
        // when it does not.
        if (TextUtils.isEmpty(holmesDir)) {
            if (FileUtils3.checkSdcardSpace()) context?.getExternalFilesDir("holmes")?.absolutePath
                ?.let { holmesDir = it } else context?.cacheDir?.absolutePath?.let { holmesDir = it }
        }
        HolmesLogger.logDebug("Holmes dir:$holmesDir")

        val processName = HolmesUtil.getProcessName()
        // The suffix is added only once. "trace" in process "p" becomes "trace_p", and a rerun
        // after release sees the existing suffix and leaves the prefix unchanged.
        if (!logPrefix.endsWith("_${processName}")) {
            logPrefix = "${logPrefix}_${processName}"
        }

        // Any Throwable here, such as a failure to load the native library, is logged and leaves
        // handle at -1, so loading counts as failed.
        try {
            handle = HolmesJni.initHolmes(holmesDir, logPrefix, null, 0)
        } catch (e: Throwable) {
            HolmesLogger.logException("initHolmes error:" + e.message, e)
        }

        // Both checks are required, because a valid handle alone does not show that the library
        // loaded.
        if (handle >= 0L && HolmesJni.isLoadLibrarySuccess()) {
            this.libraryLoaded = true
        }
        HolmesLogger.logWarning("initHolmes is:$libraryLoaded, mHandle: $handle, isLoadLibrarySuccess: ${HolmesJni.isLoadLibrarySuccess()}")

        if (libraryLoaded) {
            // Attaches a handler that setSubmitHandler stored earlier; a handler set after loading
            // is attached by setSubmitHandler itself.
            if (submitHandlerHolder.handler != null) {
                HolmesJni.setOnSubmit(submitHandlerHolder)
            }

            HolmesJni.setOnDebugCallback(debugCallback)
            HolmesJni.setHolmesDebuggable(debuggable)
            // Replays values set while the library was unloaded, for example a setLevel call made
            // before init finished.
            HolmesJni.setHolmesLevel(handle, level.value)
            HolmesJni.setHolmesServerTimeOffset(serverTimeOffset)

            // Replay uses the same lock as buffering. Because libraryLoaded is already true, log
            // and trace send straight to native code here instead of adding back into the list
            // being iterated.
            synchronized(this) {
                for (pendingClue in pendingClues) {
                    when (pendingClue) {
                        is LogData -> {
                            log(
                                pendingClue.module,
                                pendingClue.category,
                                pendingClue.level,
                                pendingClue.codeFile,
                                pendingClue.lineNumber,
                                pendingClue.method,
                                pendingClue.message
                            )
                        }
                        is TraceData -> {
                            trace(
                                pendingClue.module,
                                pendingClue.category,
                                pendingClue.level,
                                pendingClue.traceId,
                                pendingClue.name,
                                pendingClue.event,
                                pendingClue.eventSubtype,
                                pendingClue.keyValues
                            )
                        }
                    }
                }
                // Replayed clues are dropped; any call made after the flag flipped never entered
                // the list.
                pendingClues.clear()
            }
        }

        // Each RPC response becomes one template trace carrying uri, mid, sid, status and cost. A
        // null url, message id or sid is sent as an empty string.
        EventHelper.setsEventListener(object : EventListener {
            override fun onRPCResponse(sid: String?, request: Request, response: Response?) {
                HolmesLogger.logDebug("holmesTemplateTrace uri:" + request.url() + ", mid:" + response?.messageID?.id +",sid:" + sid)
                if (libraryLoaded) {
                    val list = ArrayList<HolmesKeyValuePair>()
                    val uri: String = if (request.url() == null) "" else request.url()
                    list.add(HolmesKeyValuePair("uri", uri))
                    val mid = response?.messageID?.id ?: ""
                    list.add(HolmesKeyValuePair("mid", mid))
                    val s = if (sid == null) "" else sid
                    list.add(HolmesKeyValuePair("sid", s))
                    // When there is no response this becomes the text "null", since toString is
                    // called on a nullable value.
                    val statusStr = response?.status()?.code.toString()
                    list.add(HolmesKeyValuePair("status", statusStr))
                    // Elapsed time from pend to end; for example, pendTime 1000 and endTime 1200
                    // give 200.
                    val cost = request.endTime - request.pendTime
                    list.add(HolmesKeyValuePair("cost", cost))
                    HolmesJni.holmesTemplateTrace(request.url(), list)
                }
            }
        })

        // Runs whether or not loading succeeded, so any Throwable from native code is ignored
        // here.
        try {
            HolmesJni.setHolmesDebuggable(debuggable)
        } catch (th: Throwable) {

        }
        val endTime = SystemClock.elapsedRealtime()
        // Cleans the chosen directory through FileUtils3 after init, whatever the load result.
        clearDirectory(holmesDir, endTime - startTime, libraryLoaded)

        if (!networkListenerAdded) {
            networkListenerAdded = true
            // Registers two callbacks. A network reconnect sends the retry-submit key to native
            // code, and an account connection recomputes the server time offset.
            LWP.addNetworkListener(object : NetworkListener.NetworkListenerAdapter() {
                override fun onNetworkConnected() {
                    HolmesLogger.logWarning("Network connected and notify submit to retry")
                    if (libraryLoaded) {
                        // Sends the retry-submit key as a clue with no payload, and only when the
                        // library is loaded.
                        HolmesJni.holmesReceiveClue(handle, retrySubmitMomentKey, null)
                    }
                }

                override fun onConnected() {
                    HolmesLogger.logWarning("Network account connected and update time offset")
                    try {
                        // The offset is server time minus local time: a server time of 1,000,500
                        // and a local time of 1,000,000 give 500. A non-positive server time falls
                        // back to the local clock, which makes the offset close to zero.
                        var serverTime = LWP.currentServerTime()
                        if (serverTime <= 0L) {
                            serverTime = System.currentTimeMillis()
                        }

                        val localTime = System.currentTimeMillis()
                        setServerTimeOffset(serverTime - localTime)
                    } catch (t: Exception) {
                        HolmesLogger.logException("Update time offset exp :" , t)
                        setServerTimeOffset(0)
                    }
                }

            })
        }
        // The listener is told of success only when loading succeeded; otherwise it gets the
        // handle and the library state.
        if (libraryLoaded) {
            listener?.onInfo("initHolmes success")
            return
        }
        listener?.onError("initHolmes fail, mHandle:$handle, isLoadLibrarySuccess: ${HolmesJni.isLoadLibrarySuccess()}")
    }


    /**
     * 设置目录和prefix，需要在init之前执行
     */
    fun setDirAndPrefix(dir: String, prefix: String) {
        // An empty argument keeps the current value, so the directory and the prefix can each be
        // set on their own.
        if (!TextUtils.isEmpty(dir)) {
            holmesDir = dir
        }
        if (!TextUtils.isEmpty(prefix)) {
            logPrefix = prefix
        }
    }

    private fun clearDirectory(absolutePath: String, costTime: Long, initSuccess: Boolean) {
        val files = FileUtils3.listFilesIn(absolutePath)
        if (files != null) {
            files.size
        }
        FileUtils3.cleanDirectory(absolutePath)
    }

    /**
     * The value is stored first, so initHolmes still applies it if loading is pending. Native
     * errors are ignored.
     */
    fun setDebuggable (debuggable: Boolean) {
        this.debuggable = debuggable
        if (!libraryLoaded) {
            return
        }
        if (handle >= 0) {
            try {
                HolmesJni.setHolmesDebuggable(debuggable)
            } catch (t: Throwable) {

            }
        }
    }

    /**
     * The first handler wins and later calls are ignored. If loading is still pending, initHolmes
     * attaches the holder later.
     */
    fun setSubmitHandler(globalHandler: ISubmitHandler) {
        if (submitHandlerHolder.handler == null) {
            submitHandlerHolder.handler = globalHandler
            if (libraryLoaded) {
                HolmesJni.setOnSubmit(submitHandlerHolder)
            }
        }
    }

    /**
     * Stored even while unloaded, so initHolmes can apply it after loading.
     */
    fun setLevel(holmesLevel: HolmesLevel) {
        this.level = holmesLevel
        if (!libraryLoaded) {
            return
        }
        HolmesJni.setHolmesLevel(handle, holmesLevel.value)
    }

    /**
     * Before loading, the call is buffered as LogData while fewer than 1000 clues are waiting and
     * dropped once that many are. After loading, null strings become empty and a null line number
     * becomes 0.
     */
    fun log(
        module: String?,
        category: String?,
        level: HolmesLevel,
        codeFile: String?,
        lineNumber: Int?,
        method: String?,
        message: String?
    ) {
        if (!libraryLoaded) {
            //缓存起来
            if (bufferEnabled) {
                synchronized(this) {
                    if (pendingClues.size < 1000) {
                        pendingClues.add(
                            LogData(
                                module,
                                category,
                                level,
                                codeFile,
                                lineNumber,
                                method,
                                message
                            )
                        )
                    }
                }
            }
        } else {
            HolmesJni.holmesLog(
                handle,
                module ?: "",
                category ?: "",
                level.value,
                codeFile ?: "",
                lineNumber ?: 0,
                method ?: "",
                message ?: ""
            )
        }
    }

    /**
     * Buffers the same way log does, but stores TraceData. The pair count goes with the list:
     * three pairs give 3, and a null list gives 0.
     */
    fun trace(
        module: String?,
        category: String?,
        level: HolmesLevel,
        traceId: String?,
        name: String?,
        event: HolmesTraceEvents,
        eventSubtype: Int,
        keyValues: List<HolmesKeyValuePair>?
    ) {
        if (!libraryLoaded) {
            //缓存起来
            if (bufferEnabled) {
                synchronized(this) {
                    if (pendingClues.size < 1000) {
                        pendingClues.add(
                            TraceData(
                                module,
                                category,
                                level,
                                traceId,
                                name,
                                event,
                                eventSubtype,
                                keyValues
                            )
                        )
                    }
                }
            }
        } else {
            HolmesJni.holmesTrace(
                handle,
                module ?: "",
                category ?: "",
                level.value,
                traceId ?: "",
                name ?: "",
                event.value,
                eventSubtype,
                keyValues,
                keyValues?.size?.toLong() ?: 0L
            )
        }
    }

    /**
     * Not buffered, so a call made while the library is unloaded is lost.
     */
    fun write(recordType: HolmesRecordType, level: HolmesLevel, message: String?, value: Long) {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.holmesWrite(
            handle,
            recordType.value,
            level.value,
            message ?: "",
            value
        )
    }

    /**
     * While unloaded this returns at once, and onFlush is never called.
     */
    fun flush(onFlush: OnFlush?) {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.holmesFlush(handle, onFlush)
    }

    /**
     * Returns 0 while unloaded. After native code creates the detecting session, the session's
     * submit-buffer property is set to false before its id is returned.
     */
    fun startSpecialDetecting(
        storageType: HolmesStorageType,
        serializeType: HolmesSerializeType,
        detectCount: Int,
        holmesContext: HolmesContext
    ): Long {
        if (!libraryLoaded) {
            return 0L
        }
        val detectId =
            HolmesJni.holmesStartSpecialDetecting(
                this.handle,
                storageType.value,
                serializeType.value,
                detectCount,
                holmesContext
            )
        val list = ArrayList<HolmesKeyValuePair>()
        list.add(HolmesKeyValuePair(submitBufferKey, false))
        HolmesJni.holmesUpdateDetectingProperties(this.handle, detectId, list)
        return detectId

    }

    /**
     * Wraps the trace params in a HolmesContext with no message listener.
     */
    fun startSpecialDetecting(
        storageType: HolmesStorageType,
        serializeType: HolmesSerializeType,
        detectCount: Int,
        traceParams: HolmesTraceParams?
    ): Long {
        return if (!libraryLoaded) {
            0L
        } else startSpecialDetecting(storageType, serializeType, detectCount, HolmesContext(traceParams, null))
    }

    /**
     * Same as the overload above, but keeps the message listener in the context.
     */
    fun startSpecialDetecting(
        storageType: HolmesStorageType,
        serializeType: HolmesSerializeType,
        detectCount: Int,
        traceParams: HolmesTraceParams?,
        messageListener: MessageListener3?
    ): Long {
        return if (!libraryLoaded) {
            0L
        } else startSpecialDetecting(
            storageType,
            serializeType,
            detectCount,
            HolmesContext(traceParams, messageListener)
        )
    }

    /**
     * Takes an id returned by startSpecialDetecting.
     */
    fun finishSpecialDetecting(detectingId: Long) {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.holmesFinishSpecialDetecting(handle, detectingId)
    }

    /**
     * A filter is identified by module, category and level within one session;
     * removeDetectingFilter takes the same four values.
     */
    fun addDetectingFilter(
        detectingId: Long,
        module: String,
        category: String,
        level: HolmesLevel
    ) {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.holmesAddDetectingFilter(
            handle,
            module,
            category,
            level.value,
            detectingId
        )
    }

    fun removeDetectingFilter(
        detectingId: Long,
        module: String,
        category: String,
        level: HolmesLevel
    ) {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.holmesRemoveDetectingFilter(
            handle,
            module,
            category,
            level.value,
            detectingId
        )
    }

    /**
     * Stored even while unloaded, so initHolmes can apply it after loading.
     */
    fun setServerTimeOffset(offset: Long) {
        serverTimeOffset = offset
        if (!libraryLoaded) {
            return
        }
        HolmesJni.setHolmesServerTimeOffset(offset)
    }

    /**
     * The list size is passed as the pair count; a null list gives 0.
     */
    fun setDetectingCommonParams(detectingId: Long, list: List<HolmesKeyValuePair>?) {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.holmesSetDetectingCommonParam(
            this.handle,
            detectingId,
            list,
            list?.size?.toLong() ?: 0L
        )
    }

    /**
     * Ignored entirely while unloaded, so nothing is stored either. Otherwise the map is copied
     * under the class lock into a LinkedHashMap that keeps insertion order, and a null map clears
     * that copy. The count sent is 0 when HolmesUtil.toHolmesPairs returns null.
     */
    fun setCommonParams(map: Map<String, String>?) {
        if (!libraryLoaded) {
            return
        }
        synchronized(HolmesManager::class.java) {
            commonParams = null
            if (map != null) {
                commonParams = LinkedHashMap()
                commonParams?.putAll(map)
            }
        }
        val pairs = HolmesUtil.toHolmesPairs(map)
        HolmesJni.setHolmesInstanceCommonParams(this.handle, pairs, pairs?.size?.toLong() ?: 0L)
        HolmesLogger.logWarning("set common params success")
    }

   /**
    * Sends the pairs straight to native code without updating commonParams.
    */
   fun setInstanceCommonParams(list: List<HolmesKeyValuePair>?) {
        if (!this.libraryLoaded) {
            return
        }
        HolmesJni.setHolmesInstanceCommonParams(this.handle, list, list?.size?.toLong() ?: 0L)
        HolmesLogger.logWarning("set common params success")
    }


    /**
     * The map copy and the list sent to native code are both built from the same
     * HolmesCommonParam. A null param clears commonParams and sends an empty list.
     */
    fun setCommonInfo(commonParam: HolmesCommonParam?) {
        if (!libraryLoaded) {
            return
        }
        synchronized(HolmesManager::class.java) {
            commonParams = null
            fillCommonParams(commonParam)
        }
        val list: List<HolmesKeyValuePair> = buildCommonParams(commonParam)
        HolmesJni.setHolmesInstanceCommonParams(handle, list, list.size.toLong())
        HolmesLogger.logWarning("set common params success")
    }


    /**
     * Clearing context lets a later init start over. Cached settings such as level remain, and log
     * and trace go back to buffering until the next load.
     */
    fun release() {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.unInitHolmes(handle)
        libraryLoaded = false
        handle = -1L
        context = null
    }


    /**
     * Builds 19 keys in a fixed order. A null field becomes an empty string, except org_id, which
     * defaults to "0", and app_id, which defaults to a fixed app name. user_type is "vip" or
     * "normal", taken from isVip.
     */
    private fun buildCommonParams(commonParam: HolmesCommonParam?): List<HolmesKeyValuePair>{
        val list = ArrayList<HolmesKeyValuePair>()
        if (commonParam != null) {
            list.add(HolmesKeyValuePair("uid", commonParam.uid ?: ""))
            list.add(HolmesKeyValuePair("device_id", commonParam.deviceId ?: ""))
            list.add(HolmesKeyValuePair("os_type", commonParam.osType ?: ""))
            list.add(HolmesKeyValuePair("nick", commonParam.nick ?: ""))
            list.add(
                HolmesKeyValuePair(
                    "user_type",
                    if (commonParam.isVip) "vip" else "normal"
                )
            )
            list.add(HolmesKeyValuePair("app_version", commonParam.appVersion ?: ""))
            list.add(HolmesKeyValuePair("timezone", commonParam.timeZone ?: ""))
            list.add(HolmesKeyValuePair("ua", commonParam.ua ?: ""))
            list.add(HolmesKeyValuePair("client_ip", commonParam.clientIp ?: ""))
            list.add(HolmesKeyValuePair("org_id", commonParam.orgId ?: "0"))
            list.add(HolmesKeyValuePair("app_id", commonParam.appId ?: "dingtalk"))
            list.add(
                HolmesKeyValuePair(
                    "channel_id",
                    commonParam.channelId ?: ""
                )
            )
            list.add(HolmesKeyValuePair("osv", commonParam.osVersion ?: ""))
            list.add(
                HolmesKeyValuePair(
                    "deb",
                    commonParam.deviceBrand ?: ""
                )
            )
            list.add(
                HolmesKeyValuePair(
                    "den",
                    commonParam.deviceModel ?: ""
                )
            )
            list.add(
                HolmesKeyValuePair(
                    "acs",
                    commonParam.accessType ?: ""
                )
            )
            list.add(HolmesKeyValuePair("cput", commonParam.cpuModel ?: ""))
            list.add(HolmesKeyValuePair("car", commonParam.carrier ?: ""))
            list.add(
                HolmesKeyValuePair(
                    "sr",
                    commonParam.screenPixel ?: ""
                )
            )
        }
        return list
    }

    /**
     * Uses the same keys as buildCommonParams, but every null field, org_id and app_id included,
     * becomes an empty string. The map is replaced only when commonParam is non-null;
     * setCommonInfo calls this inside the class lock.
     */
    fun fillCommonParams(commonParam: HolmesCommonParam?) {
        if (commonParam != null) {
            commonParams = LinkedHashMap()
            commonParams!!["uid"] = commonParam.uid ?: ""
            commonParams!!["device_id"] = commonParam.deviceId ?: ""
            commonParams!!["os_type"] = commonParam.osType ?: ""
            commonParams!!["nick"] = commonParam.nick ?: ""
            commonParams!!["user_type"] = if (commonParam.isVip) "vip" else "normal"
            commonParams!!["app_version"] = commonParam.appVersion ?: ""
            commonParams!!["timezone"] = commonParam.timeZone ?: ""
            commonParams!!["ua"] = commonParam.ua ?: ""
            commonParams!!["client_ip"] = commonParam.clientIp ?: ""
            commonParams!!["org_id"] = commonParam.orgId ?: ""
            commonParams!!["app_id"] = commonParam.appId ?: ""
            commonParams!!["channel_id"] = commonParam.channelId ?: ""
            commonParams!!["osv"] = commonParam.osVersion ?: ""
            commonParams!!["deb"] = commonParam.deviceBrand ?: ""
            commonParams!!["den"] = commonParam.deviceModel ?: ""
            commonParams!!["acs"] = commonParam.accessType ?: ""
            commonParams!!["cput"] = commonParam.cpuModel ?: ""
            commonParams!!["car"] = commonParam.carrier ?: ""
            commonParams!!["sr"] = commonParam.screenPixel ?: ""
        }


    }


    /**
     * A null uri is sent as an empty string.
     */
    fun templateTrace(uri: String?, params: List<HolmesKeyValuePair>?) {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.holmesTemplateTrace(uri ?: "", params)
    }

    /**
     * Returns -1 while unloaded, where startSpecialDetecting returns 0. A null level or event is
     * sent as 0, and the pair count is the list size, or 0 for a null list.
     */
    fun addTemplateSpecialization(
        templates: MutableList<String>?,
        module: String?,
        category: String?,
        level: HolmesLevel?,
        traceId: String?,
        name: String?,
        event: HolmesTraceEvents?,
        eventSubtype: Int,
        keyValues: List<HolmesKeyValuePair>?
    ): Long {
        if (!libraryLoaded) {
            return -1L
        }
        return HolmesJni.holmesAddTemplateSpecialization(
            templates,
            handle,
            module ?: "",
            category ?: "",
            level?.value ?: 0,
            traceId ?: "",
            name ?: "",
            event?.value ?: 0,
            eventSubtype,
            keyValues,
            keyValues?.size?.toLong() ?: 0L
        )
    }

    /**
     * Acts on an id returned by addTemplateSpecialization.
     */
    fun removeTemplatesFromSpecialization(templates: MutableList<String>?, specialId: Long) {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.holmesRemoveTemplatesFromSpecialization(templates, specialId)
    }

    fun appendTemplatesToSpecialization(templates: MutableList<String>?, specialId: Long) {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.holmesAppendTemplatesToSpecialization(templates, specialId)
    }

    /**
     * Acts on an id returned by addTemplateSpecialization.
     */
    fun removeSpecialization(specialId: Long) {
        if (!libraryLoaded) {
            return
        }
        HolmesJni.holmesRemoveSpecialization(specialId)
    }

    /**
     * Sets the session's force-commit property to the string "true".
     */
    fun setForceCommit(detectingId: Long) {
        if (!libraryLoaded) {
            return
        }

        val list = ArrayList<HolmesKeyValuePair>()
        list.add(HolmesKeyValuePair(forceCommitKey, trueValue))
        HolmesJni.holmesUpdateDetectingProperties(this.handle, detectingId, list)
        return


    }

    /**
     * Unlike setForceCommit, the flag is encoded as the number 1 or 0.
     */
    fun setDropCommit(detectingId: Long, drop: Boolean) {
        if (!libraryLoaded) {
            return
        }

        val list = ArrayList<HolmesKeyValuePair>()
        list.add(HolmesKeyValuePair(dropCommitKey, if (drop) 1L else 0L))
        HolmesJni.holmesUpdateDetectingProperties(this.handle, detectingId, list)
        return

    }

    /**
     * Always true, so calls to log and trace made before loading are always buffered, up to the
     * cap.
     */
    private val bufferEnabled = true


    /**
     * Property and clue keys sent to native code; only retrySubmitMomentKey and instance are
     * public.
     */
    companion object{
        private val forceCommitKey: String = "force_commit"
        private val dropCommitKey: String = "drop_commit"

        private val trueValue : String = "true"
        private val submitBufferKey = "HOLMES_PROP_ENABLE_SUBMIT_BUFFER"

        val retrySubmitMomentKey: String = "HOLMES_CLUE_RETRY_SUBMIT_MOMENT"

        private const val logSubmitBufferKey: String = "log_submit_buffer_enable_android"

        /**
         * Created on first access under a lock, giving one manager per process.
         */
        val instance: HolmesManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HolmesManager() }


    }
}
