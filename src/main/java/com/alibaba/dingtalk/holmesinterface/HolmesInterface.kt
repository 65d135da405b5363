/*
 * Defines the app-facing Holmes API as an open service class whose instance methods all do nothing
 * or return an empty default (null, 0 or an empty string), so a registered subclass supplies the
 * real behaviour. getInterfaceImpl asks ServiceLocator for a registered HolmesInterface and, if
 * none is found, hands back a fresh base instance, so callers never get null but may get one that
 * silently drops every call. Many methods are deprecated and point by ReplaceWith to newer ones,
 * but their base bodies never forward to those replacements.
 */
package com.alibaba.dingtalk.holmesinterface

import android.app.Application
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.HolmesCommonParam
import taurus.MessageListener3
import taurus.ServiceImpl
import taurus.ServiceLocator
import taurus.TraceReporter

@RegisterPlugin("module_holmes")
open class HolmesInterface: ServiceImpl() {
    companion object {
        const val REAL_TIME_UPLOAD_ACTION = "com.alibaba.dingtalk.action.RealTimeUpload"

        @JvmStatic
        fun getInterfaceImpl(): HolmesInterface {
            val holmesInterface: HolmesInterface? = ServiceLocator.getInstance().getService(HolmesInterface::class.java)
            // The fallback is not cached: each call made while no service is registered builds a
            // new instance.
            return holmesInterface ?: HolmesInterface()
        }
    }

    /**
     * The base ignores the handler, so submissions reach an ISubmitHandler only through an
     * overriding implementation.
     */
    open fun setSubmitHandler(globalHandler: ISubmitHandler) {}

    /**
     * Overrides ServiceImpl.init with an empty body; it does not call initHolmes.
     */
    override fun init(application: Application) {}

    open fun initHolmes() {}

    open fun unInitHolmes() {}

    open fun setWorkDirectory(dir: String, prefix: String) {}

    /**
     * Null here is the base answer whenever no implementation is registered.
     */
    open fun getWorkDirectory(): String? { return  null }

    open fun setHolmesLevel(holmesLevel: HolmesLevel?) {}

    /**
     * Deprecated toward initHolmes(); the enable flag is ignored in the base.
     */
    @Deprecated("this function is deprecated!", ReplaceWith("initHolmes()"))
    open fun setHolmesEnable(enable: Boolean) {}

    open fun setDebuggable(debuggable: Boolean) {}

    open fun setHolmesServerTimeOffset(offset_ms: Long) {}

    /**
     * These three overloads take unrelated nullable types, so a bare null argument matches all of
     * them and Kotlin rejects the call as ambiguous; pass a typed null instead.
     */
    @Deprecated("this function is deprecated!", ReplaceWith("setHolmesInstanceCommonParams(keyValues: Map<String, Any>?)"))
    open fun setHolmesInstanceCommonParams(keyValues: List<HolmesKeyValuePair>?) {}

    open fun setHolmesInstanceCommonParams(commonParams: HolmesCommonParam?) {}

    open fun setHolmesInstanceCommonParams(keyValues: Map<String, String>?) {}

    /**
     * The base returns null rather than an empty map, so callers must handle null.
     */
    open fun getHolmesInstanceCommonParams(): Map<String, String>? {
        return null
    }

    /**
     * Deprecated without a ReplaceWith, so the IDE offers no automatic replacement.
     */
    @Deprecated("this function is deprecated!")
    open fun holmesWrite(
        recordType: HolmesRecordType?,
        level: HolmesLevel?,
        content: String?
    ) {}

    @Deprecated("this function is deprecated!")
    open fun holmesLog(
        module: String?,
        category: String?,
        level: HolmesLevel?,
        codeFile: String?,
        lineNumber: Int,
        method: String?,
        message: String?
    ) {}

    open fun holmesFlush(flush: OnFlush?) {}

    /**
     * The deprecated holmesLog* methods name these five as their replacements; each is empty in
     * the base.
     */
    open fun d(module: String?, category: String?, message: String?) {}

    open fun i(module: String?, category: String?, message: String?) {}

    open fun w(module: String?, category: String?, message: String?) {}

    open fun e(module: String?, category: String?, message: String?) {}

    open fun f(module: String?, category: String?, message: String?) {}

    /**
     * ReplaceWith only drives the IDE quick fix: this body does not call e(), so a subclass that
     * overrides only e() never sees holmesLogError calls, and the same holds for the other
     * deprecated wrappers.
     */
    @Deprecated("this function is deprecated!", ReplaceWith("e(module, category, message)"))
    open fun holmesLogError(
        module: String?,
        category: String?,
        message: String?
    ) {}

    @Deprecated("this function is deprecated!", ReplaceWith("w(module, category, message)"))
    open fun holmesLogWarn(
        module: String?,
        category: String?,
        message: String?
    ) {}

    @Deprecated("this function is deprecated!", ReplaceWith("i(module, category, message)"))
    open fun holmesLogInfo(
        module: String?,
        category: String?,
        message: String?
    ) {}

    @Deprecated("this function is deprecated!", ReplaceWith("f(module, category, message)"))
    open fun holmesLogFatal(
        module: String?,
        category: String?,
        message: String?
    ) {}

    /**
     * The base yields an empty string, which is what trace calls receive as their id when no
     * implementation is registered.
     */
    open fun generateTraceId(traceName: String?): String {
        return ""
    }

    /**
     * Still open and callable despite the deprecation; the base body is empty, like traceEnd's.
     */
    @Deprecated("this function is no public !")
    open fun traceBegin(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {}

    @Deprecated("this function is no public !")
    open fun traceEnd(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {}

    /**
     * The five level variants share one signature; keyValues is a map whose values may be null,
     * unlike the List<HolmesKeyValuePair> form the deprecated holmesTrace* methods take.
     */
    open fun traceD(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {}

    open fun traceI(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {}

    open fun traceW(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {}

    open fun traceE(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {}

    open fun traceF(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {}

    @Deprecated("this function is deprecated!", ReplaceWith("traceBegin(module, category, message, name, keyValue: Map<String, Any>?)"))
    open fun holmesTraceBegin(
        module: String?,
        category: String?,
        traceId: String?,
        name: String?,
        keyValues: List<HolmesKeyValuePair>?
    ) {}

    @Deprecated("this function is deprecated!", ReplaceWith("traceI(module, category, message, name, keyValue: Map<String, Any>?)"))
    open fun holmesTraceMetaData(
        module: String?,
        category: String?,
        traceId: String?,
        name: String?,
        keyValues: List<HolmesKeyValuePair>?
    ) {}

    @Deprecated("this function is deprecated!", ReplaceWith("traceEnd(module, category, message, name, keyValue: Map<String, Any>?)"))
    open fun holmesTraceEnd(
        module: String?,
        category: String?,
        traceId: String?,
        name: String?,
        keyValues: List<HolmesKeyValuePair>?
    ) {}

    /**
     * Only the Error, Warn and Info variants and holmesTrace take a HolmesTraceEvents argument.
     */
    @Deprecated("this function is deprecated!", ReplaceWith("traceE(module, category, message, name, keyValue: Map<String, Any>?)"))
    open fun holmesTraceError(
        module: String?,
        category: String?,
        traceId: String?,
        name: String?,
        event: HolmesTraceEvents?,
        keyValues: List<HolmesKeyValuePair>?
    ) {}

    @Deprecated("this function is deprecated!", ReplaceWith("traceW(module, category, message, name, keyValue: Map<String, Any>?)"))
    open fun holmesTraceWarn(
        module: String?,
        category: String?,
        traceId: String?,
        name: String?,
        event: HolmesTraceEvents?,
        keyValues: List<HolmesKeyValuePair>?
    ) {}

    @Deprecated("this function is deprecated!", ReplaceWith("traceI(module, category, message, name, keyValue: Map<String, Any>?)"))
    open fun holmesTraceInfo(
        module: String?,
        category: String?,
        traceId: String?,
        name: String?,
        event: HolmesTraceEvents?,
        keyValues: List<HolmesKeyValuePair>?
    ) {}

    @Deprecated("this function is deprecated!", ReplaceWith("traceI(module, category, message, name, keyValue: Map<String, Any>?)"))
    open fun holmesTraceEvent(
        module: String?,
        category: String?,
        traceId: String?,
        name: String?,
        keyValues: List<HolmesKeyValuePair>?
    ) {}

    /**
     * The most general deprecated form, carrying level, event and eventSubtype explicitly.
     */
    @Deprecated("this function is deprecated!", ReplaceWith("traceI(module, category, message, name, keyValue: Map<String, Any>?)"))
    open fun holmesTrace(
        module: String?,
        category: String?,
        level: HolmesLevel?,
        traceId: String?,
        name: String?,
        event: HolmesTraceEvents?,
        eventSubtype: Int,
        keyValues: List<HolmesKeyValuePair>?
    ) {}
//---------------------------运行期——模版预定------------------
    open fun holmesTemplateTrace(
        templateId: String?,
        keyValues: List<HolmesKeyValuePair>?
    ) {}

    /**
     * Returns 0 in the base; the Long result is the id type that holmesRemoveSpecialize and the
     * append and remove template calls accept.
     */
    open fun holmesSpecializeTemplate(
        templateIds: MutableList<String>?,
        module: String?,
        category: String?,
        level: HolmesLevel?,
        traceId: String?,
        name: String?,
        event: HolmesTraceEvents?,
        eventSubtype: Int,
        keyValues: List<HolmesKeyValuePair>?
    ): Long {
        return 0
    }

    open fun holmesRemoveSpecialize(specializationId: Long) {}

    open fun holmesAppendSpecializeTemplate(
        templateIds: MutableList<String>?,
        specializationId: Long
    ) {}

    open fun holmesRemoveSpecializeTemplate(
        templateIds: MutableList<String>?,
        specializationId: Long
    ) {}
//---------------------------运行期——特征检测------------------
    @Deprecated("this function is deprecated!", ReplaceWith("createRealtimeSubscription(bizType, extensions, onSubmitListener) or " +
            "createRecordSubscription(bizType, extensions, onSubmitListener)"))
    /**
     * All three deprecated start methods return 0 in the base; that Long is the detectiveId type
     * the deprecated per-subscription calls below take.
     */
    open fun holmesStartSubscription(subscriptionType: HolmesSubscriptionType, bizType: String?): Long {
        return 0
    }

    @Deprecated("this function is deprecated!", ReplaceWith("createRealtimeSubscription(bizType, extensions, onSubmitListener) or " +
            "createRecordSubscription(bizType, extensions, onSubmitListener)"))
    open fun holmesStartSubscription(subscriptionType: HolmesSubscriptionType, bizType: String?, extensions: Map<String, String>?): Long {
        return 0
    }

    @Deprecated("this function is deprecated!", ReplaceWith("createRealtimeSubscription(bizType, extensions, onSubmitListener) or " +
            "createRecordSubscription(bizType, extensions, onSubmitListener)"))
    open fun holmesStartSubscriptionRecorded(bizType: String?, extensions: Map<String, String>?, onSubmitListener: MessageListener3?): Long {
        return 0
    }

    /**
     * The base returns null, so callers of either create method must handle a missing
     * TraceReporter; the realtime form takes no submit listener, the record form an optional one.
     */
    open fun createRealtimeSubscription(bizType: String, extensions: Map<String, String?>?): TraceReporter? {
        return null
    }

    open fun createRecordSubscription(bizType: String, extensions: Map<String, String?>?, onSubmitListener: MessageListener3?): TraceReporter? {
        return null
    }

    /**
     * The deprecated detectiveId calls below are mapped by their ReplaceWith to
     * IHolmesSubscription methods whose replacement signatures take no id.
     */
    @Deprecated("this function is deprecated!", ReplaceWith("IHolmesSubscription.unSubscribe(module, category, level)"))
    open fun holmesUnSubscribe(
        detectiveId: Long,
        module: String,
        category: String,
        level: HolmesLevel
    ) {}

    @Deprecated("this function is deprecated!", ReplaceWith("IHolmesSubscription.subscribe(module, category, level)"))
    open fun holmesSubscribe(
        detectiveId: Long,
        module: String,
        category: String,
        level: HolmesLevel
    ) {}

    @Deprecated("this function is deprecated!", ReplaceWith("IHolmesSubscription.setCommonParam(keyValues)"))
    open fun holmesSetDetectingCommonParam(
        detectiveId: Long,
        keyValues: List<HolmesKeyValuePair>?
    ) {}

    /**
     * Both submit controls are empty in the base, so neither force nor drop has any effect without
     * an overriding implementation.
     */
    @Deprecated("this function is deprecated!", ReplaceWith("IHolmesSubscription.forceSubmit()"))
    open fun holmesSetSubscriptionForceSubmit(detectiveId: Long) {}

    @Deprecated("this function is deprecated!", ReplaceWith("IHolmesSubscription.dropSubmit()"))
    open fun holmesSetSubscriptionDropSubmit(detectiveId: Long, drop: Boolean) {}

    @Deprecated("this function is deprecated!", ReplaceWith("IHolmesSubscription.finishSubscription()"))
    open fun holmesFinishSubscription(detectiveId: Long) {}


}
