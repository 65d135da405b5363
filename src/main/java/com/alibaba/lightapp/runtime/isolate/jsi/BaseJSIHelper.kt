/*
 * Runs one JSI/V8 engine behind an Android Handler. initJsEngine keeps the first handler it is
 * given. Then, on that handler's thread, it loads the V8Worker statics and either reuses an engine
 * registered under the given name or creates a new one, reporting the outcome to the stored
 * callback. Init, async script runs and dispose go through postInJSIThread, which runs the task
 * inline on the handler's looper and posts it otherwise, so a handler must be supplied before
 * those calls do anything. dispose clears the engine, scope, flags and handler while holding the
 * same lock that initialization takes.
 */
package com.alibaba.lightapp.runtime.isolate.jsi

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.alibaba.ariver.v8worker.V8Worker
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.EngineScope
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import java.util.concurrent.atomic.AtomicBoolean
import taurus.ActivityUtil
import taurus.AppContext2
import taurus.ResultCallback5

class BaseJSIHelper {

    companion object {
        private const val TAG = "WidgetBaseJSIHandler"
        private const val JS_ENGINE_NAME_KEY = "name"

        private const val JS_ENGINE_VERSION = "1.0"
        private const val JS_ENGINE_VERSION_KEY = "version"
    }

    /**
     * Turns on engine stats when an engine is created, and object printing in dispose.
     */
    var isDebug = false

    /**
     * 是否初始化Component JSEngine
     *
     *  true：初始化，false：未初始化
     */
    private val sJSEngineInitialized = AtomicBoolean(false)
    /**
     * Counts only while sJSEngineInitialized is true. It is volatile so that hasInitJSEngine,
     * which also runs on callers' threads, sees the writes made on the handler thread.
     */
    @Volatile
    private var sJSEngineInitResult = false

    /**
     * Null until the first initJsEngine, and reset by dispose. While it is null, postInJSIThread
     * drops posted work.
     */
    private var mHandler: Handler? = null

    private var mJsEngine: JSEngine? = null
    private var mEngineScope: EngineScope? = null
    /**
     * Replaced on each initJsEngine run. Notifications read whatever value it holds when they run.
     */
    private var mJsInitCallback: ResultCallback5<Void>? = null

    init {
        ActivityUtil.createThread(TAG).start(
            Runnable {
            }
        )
    }

    fun initJsEngine(handler: Handler, engineName: String, callBack: ResultCallback5<Void>?) {
        // Later handlers are ignored until dispose clears this one.
        if (mHandler == null) {
            mHandler = handler
        }

        postInJSIThread {
            // Locking on the flag keeps init and dispose from interleaving.
            synchronized(sJSEngineInitialized) {
                if (!V8Worker.isStaticInited()) {
                    V8Worker.staticInit()
                }

                mJsInitCallback = callBack

                // init JsEngine
                if (!hasInitJSEngine()) {
                    // The name is used for the reuse lookup in initJSIEngine, and the version is
                    // fixed.
                    val args = Bundle().apply {
                        putString(JS_ENGINE_NAME_KEY, engineName)
                        putString(JS_ENGINE_VERSION_KEY, JS_ENGINE_VERSION)
                    }
                    val context = AppContext2.getInstance().application
                    initJSIEngine(context, args)
                } else {
                    // The engine is already ready, so only success is reported.
                    onEngineInit()
                }
            }
        }
    }

    private fun onEngineInit() {
        postInJSIThread {
            // Success carries a null value and only signals completion.
            mJsInitCallback?.onSuccess(null)
        }
    }

    private fun initJSIEngine(context: Context, args: Bundle) {
        val traceId = "WidgetBaseJSIHandler"
        // Checked again in case staticInit left the statics unloaded. The failure goes to the
        // callback with code -1.
        if (!V8Worker.isStaticInited()) {
            MiniLogger.tracePI(traceId, "JSI so didn't load")
            mJsInitCallback?.onException("-1", "JSI so didn't load")
            return
        }

        // getAndSet marks init as started even on this early return. If an earlier attempt set the
        // flag but left the result false, the code falls through and retries.
        try {
            // JS Engine has been initialized
            if (sJSEngineInitialized.getAndSet(true) && sJSEngineInitResult) {
                onEngineInit()
                return
            }

            // JS Engine has been created
            val engine = JSEngine.getInstance(args.getString(JS_ENGINE_NAME_KEY))
            // An engine already registered under this name is reused. No scope is entered for it,
            // so mEngineScope is not changed.
            if (engine != null && !engine.isDisposed) {
                mJsEngine = engine
                sJSEngineInitResult = true
                onEngineInit()
                return
            }

            mJsEngine = JSEngine.createInstance(context, args)
            // The scope is entered here on the handler thread, and dispose exits it from a posted
            // task.
            mEngineScope = EngineScope(mJsEngine)
            mEngineScope?.enter()

            if (isDebug) {
                mJsEngine?.setEnableStats(true)
            }

            // True only when both the engine and the scope exist. A false result leaves
            // sJSEngineInitialized set, so hasInitJSEngine stays false while the next attempt
            // retries.
            sJSEngineInitResult = (mJsEngine != null && mEngineScope != null)
            if (sJSEngineInitResult) {
                onEngineInit()
            } else {
                mJsInitCallback?.onException("-1", "JS Engine init fail")
            }
        } catch (e: Throwable) {
            // Any throwable is reported to the callback with code -1 instead of propagating, and
            // the started flag stays set.
            mJsInitCallback?.onException("-1", "JS Engine init fail: " + e.message)
            MiniLogger.tracePI(traceId, "[ERROR]:getOrCreateJSEngine: fail ${e.message}")
        }
    }

    fun createJsContext(contextName: String): JSContext? {
        // Runs on the calling thread, not through postInJSIThread, and returns null while the
        // engine is not ready.
        return if (hasInitJSEngine()) {
            mJsEngine?.createContext(contextName)
        } else {
            null
        }
    }

    /**
     * Returns null for a null context. Otherwise it returns removeContext's result, or null when
     * there is no engine.
     */
    fun removeJsContext(context: JSContext?): Unit? {
        return context?.let { jsContext ->
            mJsEngine?.removeContext(jsContext)
        }
    }

    /**
     * The JsTimers instance is not kept. It shares the engine's handler.
     */
    fun createJSTimer(jsContext: JSContext) {
        // 创建JS Context时新建一个 JS Timer 对象
        JsTimers(jsContext, mHandler)
    }

    fun isJsReleased(jsContext: JSContext?): Boolean {
        // True for a missing engine, a null context or a disposed context. Both script paths check
        // it first.
        return !hasInitJSEngine() || jsContext == null || jsContext.isDisposed
    }

    interface JSValueCallback {
        /**
         * 正常返回JS Value的执行结果
         */
        fun onCallBack(jsValue: JSValue?)

        /**
         * 异常情况回调
         */
        fun onException(code: String, reason: String)
    }

    /**
     * 执行jsString并获取返回值
     */
    fun executeScript(
        jsContext: JSContext?,
        jsString: String?,
        scriptName: String? = null,
        callBack: JSValueCallback? = null
    ) {

        // The callback runs on the handler thread, and the JSValue it receives is deleted as soon
        // as onCallBack returns.
        postInJSIThread {
            doExecuteScript(jsString, scriptName, jsContext, callBack)
        }
    }

    /**
     * 同步执行jsString并获取返回值，返回值需要调用者自己释放，不然会造成泄漏
     */
    fun executeScriptSync(
        jsContext: JSContext?,
        jsString: String?,
        scriptName: String? = null
    ): JSValue? {

        if (isJsReleased(jsContext)) {
            return null
        }

        if (jsString.isNullOrEmpty()) {
            return null
        }

        val looper: Looper? = Looper.myLooper()
        // With no handler set, a thread without a looper also matches (null equals null) and runs
        // the script inline.
        if (looper == mHandler?.looper) {
            // execute in current thread
            return jsContext?.executeJS(jsString, scriptName)
        }

        // A call from any other thread gets null, and the script is not posted.
        return null
    }

    private fun doExecuteScript(
        jsString: String?,
        scriptName: String?,
        jsContext: JSContext?,
        callBack: JSValueCallback? = null
    ) {

        if (isJsReleased(jsContext) || jsString.isNullOrEmpty()) {
            // The message reports which precondition failed: an empty script, an engine that is
            // not ready, or a disposed context.
            callBack?.onException(
                "-1",
                "doExecuteScript: jsString isNull=${jsString.isNullOrEmpty()}" +
                    ", hasInitJSEngine=${hasInitJSEngine()}" +
                    ", ${jsContext?.title}" +
                    " isDisposed=${jsContext?.isDisposed}"
            )

            return
        }

        var jsValue: JSValue? = null
        try {
            jsValue = jsContext?.executeJS(jsString, scriptName)
            MiniLogger.tracePI(TAG, "doExecuteScript: ${jsValue?.toString(jsContext)}")

            // A JS error does not throw. It stays on the context and is read here.
            if (jsContext != null && jsContext.hasException()) {
                // JS执行有异常 将异常信息返回给调用者
                if (callBack != null) {
                    val message = jsContext.exception.toString(jsContext)
                    callBack.onException("-1", message)
                }
            } else {
                callBack?.onCallBack(jsValue)
            }
        } catch (e: Throwable) {
            MiniLogger.tracePI(
                TAG,
                "[ERROR]: doExecuteScript: ${e.message}"
            )

            callBack?.onException("-1", "[ERROR]: doExecuteScript: ${e.message}")
        } finally {
            // Runs on every path, including after a callback or an exception, and also deletes a
            // pending context exception.
            jsValue?.delete()
            if (jsContext != null && jsContext.hasException()) {
                jsContext.exception?.delete()
            }
        }
    }

    /**
     * The started thread is not stored, so the caller owns quitting it.
     */
    fun prepareWorkerThread(threadName: String): HandlerThread {
        val handlerThread = HandlerThread(threadName)
        handlerThread.start()
        return handlerThread
    }

    fun dispose() {
        // Nothing is posted unless the engine is fully initialized.
        if (!hasInitJSEngine()) {
            return
        }

        postInJSIThread {
            synchronized(sJSEngineInitialized) {

                // The local copy keeps the engine available for printObjects after the fields are
                // cleared.
                val engine = mJsEngine
                try {
                    mEngineScope?.exit()
                    mJsEngine?.dispose()
                    // If exit or dispose throws, the flags and fields keep their old values.
                    sJSEngineInitialized.set(false)
                    sJSEngineInitResult = false
                    mEngineScope = null
                    mJsEngine = null
                    mHandler = null
                } catch (e: Exception) {
                } finally {
                    if (isDebug) {
                        engine?.printObjects()
                    }
                }
            }
        }
    }

    /**
     * 检查是否初始化JS环境
     *
     *  true：成功，false：失败
     */
    fun hasInitJSEngine(): Boolean {
        // The flag alone is also set by a failed attempt, so the result and the engine's disposed
        // state are checked too.
        return sJSEngineInitialized.get() && sJSEngineInitResult && mJsEngine?.isDisposed == false
    }

    private fun postInJSIThread(runnable: Runnable) {
        // As in executeScriptSync, with no handler set, a thread without a looper runs the task
        // inline.
        val looper: Looper? = Looper.myLooper()
        if (looper == mHandler?.looper) {
            runnable.run()
        } else {
            mHandler?.post(runnable)
        }
    }
}
