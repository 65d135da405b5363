/*
 * Sets up one shared JS engine and main context on a dedicated worker thread and hands out plugin
 * contexts that run on it. createPluginContext starts the thread once, then innerInit runs engine
 * setup on that thread. The setup builds the main context with the injected startup script,
 * creates two message channels over it and initialises them in turn. Only when all of that
 * succeeds is the PluginContext built and initialised. Setup and dispose both run on the JSI
 * thread under a lock on the ready flag, and that flag decides whether later calls skip the setup.
 */
package com.alibaba.lightapp.runtime.isolate.plugin

import android.content.Context
import android.os.Bundle
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.doraemon.Doraemon
import com.alibaba.fastjson.JSONArray
import com.alibaba.jsi.standard.JSContext
import com.alibaba.lightapp.runtime.feature.SwitchManager
import com.alibaba.lightapp.runtime.isolate.jsi.BaseJSIHelper
import com.alibaba.lightapp.runtime.isolate.jsi.JsTimers
import com.alibaba.lightapp.runtime.isolate.jsi.ThreadHelper
import com.alibaba.lightapp.runtime.isolate.plugin.channel.AlipayChannel
import com.alibaba.lightapp.runtime.isolate.plugin.channel.IAlipayChannel
import com.alibaba.lightapp.runtime.isolate.plugin.channel.IJsRuntimeChannel
import com.alibaba.lightapp.runtime.isolate.plugin.channel.RuntimeChannel
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.wukong.WKManager
import taurus.PluginContext as IPluginContext
import taurus.PluginManager3
import taurus.ResultCallback5
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 插件模式
 */
class PluginIsolate(private val errorListener: PluginManager3.ErrorListener? = null) : PluginManager3 {

    /* jsi */
    private val mJsiHelper : BaseJSIHelper = BaseJSIHelper()

    /* 线程 */
    private var mThreadHelper : ThreadHelper? = null

    /* 全局的jsContext */
    internal var mJsContext: JSContext? = null

    /**
     * Timers bound to the current main context that post to the worker thread's handler; a new
     * instance is made each time a main context is created.
     */
    private var mJsTimer: JsTimers? = null

    /**
     * 支付宝和native通道
     */
    private var mAlipayChannel: IAlipayChannel? = null

    /**
     * runtime 的console，api消息channel
     */
    private var mRuntimeChannel: IJsRuntimeChannel? = null

    /**
     * jsi引擎是否已经初始化完毕，包括初始化完毕，构建jscontext，注入js-bridge等
     */
    private val sJSEngineInitialized = AtomicBoolean(false)

    companion object {
        private const val TAG = "PluginIsolate"

        private const val APPX_SECURITY_JS_URL = "https://appx/security-patch.min.js"

        // Injected as the "contextType" startup parameter.
        private const val CONTEXT_TYPE = "multiple"
    }

    /**
     * Filled once in init, then turned into JSON by getInjectParams and exposed to scripts as
     * __appxStartupParams.
     */
    private val mStartupParams = Bundle()

    init {
        mStartupParams.putBoolean("enablePolyfillWorker", true)
        //使用v8 worker
        mStartupParams.putBoolean("isV8Worker", true)
        //使用console通道
        mStartupParams.putString("apiMessageChannel", "console")
        //多context注入
        mStartupParams.putString("contextType", CONTEXT_TYPE)
        //优化Message传递过程
        mStartupParams.putBoolean("useOptimizedMessageChannelForNativePlugin", true)
    }

    /**
     * 在jsIThread中初始化mainContext
     */
    private fun initMainJsContext() {
        // Does nothing until the engine reports it is initialised, so mJsContext stays null and
        // innerInit then fails with "init main context fail".
        val isInitialized = mJsiHelper.hasInitJSEngine()
        if (!isInitialized) {
            return
        }

        val mainContext = mJsContext
        if (mainContext == null) {
            mJsContext = mJsiHelper.createJsContext("native-context")
            val jsContext = mJsContext ?: return
            //注入启动参数
            mJsiHelper.executeScript(jsContext, getInjectParams())
            // The handler is null if no thread helper exists yet.
            mJsTimer = JsTimers(jsContext, mThreadHelper?.handler)
        } else {
            // 如果被废弃了，则重新构建
            if (mainContext.isDisposed()) {
                mJsiHelper.removeJsContext(mainContext)
                mJsContext = null
                initMainJsContext()
            }
        }
    }

    /**
     * The worker thread is created on the first call only and reused afterwards. The caller's
     * callback succeeds only after both the engine setup and the new context's own innerInit
     * succeed. A failure code and reason from either step are passed on unchanged.
     */
    override fun createPluginContext(pluginId: String, callback: ResultCallback5<IPluginContext>) {
        if (mThreadHelper == null) {
            val helper = ThreadHelper()
            helper.initWithWorkerThread()
            mThreadHelper = helper
        }
        innerInit(object : ResultCallback5<Void> {
            override fun onSuccess(result: Void?) {
                val context = PluginContext(pluginId, this@PluginIsolate)
                context.innerInit(object : ResultCallback5<Void> {
                    override fun onSuccess(result: Void?) {
                        callback.onSuccess(context)
                    }

                    override fun onException(code: String?, reason: String?) {
                        callback.onException(code, reason)
                    }
                })
            }

            override fun onException(code: String?, reason: String?) {
                callback.onException(code, reason)
            }
        })
    }

    /**
     * Teardown runs on the JSI thread under the same lock as innerInit, so it cannot interleave
     * with a setup step. Clearing the flag makes the next innerInit rebuild everything. The thread
     * helper is disposed in finally, even if a channel's dispose throws; such errors go to
     * traceAndCallback.
     */
    override fun dispose() {
        postInJSIThread(Runnable {
            synchronized(sJSEngineInitialized) {
                try {
                    mAlipayChannel?.dispose()
                    mRuntimeChannel?.dispose()
                    mAlipayChannel = null
                    mRuntimeChannel = null

                    mJsiHelper.dispose()
                    sJSEngineInitialized.set(false)
                } catch (e: Exception) {
                    traceAndCallback("dispose exception ${e.message}")
                } finally {
                    mThreadHelper?.dispose()
                }
            }
        })
    }

    /**
     * Evaluates to null and drops the runnable when no thread helper exists, which is the case
     * before the first createPluginContext.
     */
    internal fun postInJSIThread(runnable : Runnable) = mThreadHelper?.postInJSIThread(runnable)

    /**
     * 调用api
     */
    internal fun callApi(pluginId : String, api: String, array: JSONArray?, callback: ResultCallback5<Any>?) = mRuntimeChannel?.callApi(pluginId, api, array, callback)

    /**
     * Falls back to "Android" when no user agent is returned.
     */
    private fun getUserAgent() : String {
        val context: Context = Doraemon.getContext()
        return WKManager.getUserAgent(context.applicationContext) ?: "Android"
    }

    /**
     * For a user agent "UA", the result is "var navigator={userAgent:'UA'};
     * __appxStartupParams={...};", where the braces hold the five startup flags as JSON.
     */
    private fun getInjectParams(): String {
        val params = BundleUtils.toJSONObject(mStartupParams).toJSONString()
        return "var navigator={userAgent:'${getUserAgent()}'}; __appxStartupParams=${params};"
    }

    /**
     * Every error is logged and reported with code "-1" and a null first argument.
     */
    private fun traceAndCallback(errorMessage : String) {
        MiniLogger.tracePI(TAG, errorMessage)
        errorListener?.onError(null, "-1", errorMessage)
    }
    
    /**
     * Posted to the JSI thread. The lock keeps concurrent setups and dispose from overlapping
     * while the synchronous part runs.
     */
    private fun innerInit(callback: ResultCallback5<Void>? = null) {
        postInJSIThread(Runnable {
            synchronized(sJSEngineInitialized) {
                // When the switch is off, the callback fails with "-1" and "gray is off", and no
                // engine is started.
                if (SwitchManager.isGrayOpen("ga_6545x_plugin_isolate_android")) {
                    // Fast path: the flag is only true after both channels have initialised.
                    val ready = sJSEngineInitialized.get()
                    if (ready) {
                        //已经初始化，不用再初始化
                        callback?.onSuccess(null)
                        return@Runnable
                    }

                    // The engine name carries this instance's hash code, so separate instances get
                    // distinct names. The handler is asserted non-null, which relies on
                    // createPluginContext having built the thread helper.
                    mJsiHelper.initJsEngine(mThreadHelper?.handler!!, "native-engine-${hashCode()}", object : ResultCallback5<Void> {
                        override fun onSuccess(result: Void?) {
                            //初始化native-context
                            initMainJsContext()

                            // Channels built by an earlier call are reused here only once they have
                            // finished init; otherwise they are rebuilt below.
                            if (sJSEngineInitialized.get() && mAlipayChannel != null && mRuntimeChannel != null) {
                                //已经初始化过了，直接返回
                                callback?.onSuccess(null)
                                return
                            }
                            // Channels left from an earlier, incomplete setup are disposed before
                            // they are replaced.
                            mAlipayChannel?.dispose()
                            mRuntimeChannel?.dispose()
                            // If the main context could not be built, both channels end up null
                            // and the else branch reports the failure.
                            mAlipayChannel = mJsContext?.let { AlipayChannel(it, mThreadHelper!!, errorListener) }
                            mRuntimeChannel = mJsContext?.let { RuntimeChannel(it, mThreadHelper!!, errorListener) }

                            if (mAlipayChannel != null && mRuntimeChannel != null) {
                                // The second channel is initialised only after the first succeeds.
                                // The ready flag is set only after both succeed, so any failure
                                // leaves it false and the next call redoes the engine setup.
                                mAlipayChannel!!.init(object : ResultCallback5<Void> {
                                    override fun onSuccess(result: Void?) {
                                        mRuntimeChannel!!.init(object : ResultCallback5<Void> {
                                            override fun onSuccess(result: Void?) {
                                                sJSEngineInitialized.set(true)
                                                callback?.onSuccess(null)
                                            }

                                            override fun onException(code: String?, reason: String?) {
                                                // The caller is told first, then the error listener
                                                // through traceAndCallback.
                                                callback?.onException(code, reason)
                                                traceAndCallback("init appx fail $reason")
                                            }

                                        })
                                    }

                                    override fun onException(code: String?, reason: String?) {
                                        callback?.onException(code, reason)
                                        traceAndCallback("init bridge fail $reason")
                                    }

                                })
                            } else {
                                callback?.onException("-1", "init main context fail")
                                traceAndCallback("init main context fail")
                            }
                        }

                        override fun onException(code: String?, reason: String?) {
                            callback?.onException(code, reason)
                            traceAndCallback("init js engine fail $reason")
                        }
                    })
                } else {
                    callback?.onException("-1", "gray is off")
                    traceAndCallback("gray is off")
                }
            }
        })
    }
}
