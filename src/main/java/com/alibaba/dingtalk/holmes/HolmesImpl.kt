/*
 * Implements the plugin-facing logging and tracing interface by forwarding nearly every call to
 * the shared HolmesManager.instance and filling in a default wherever a level, event or record
 * type arrives null. Only two pieces of state live here: the Application saved by init, and a
 * counter used to build trace ids. init(application) must run before either initHolmes overload,
 * because both do nothing while no Application is stored. Subscription and specialization methods
 * return a Long id from the manager, and that id is what the finish, filter, common-param, submit
 * and template methods later take.
 */
package com.alibaba.dingtalk.holmes

import android.app.Application
import android.text.TextUtils

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.holmesinterface.HolmesInterface
import com.alibaba.dingtalk.holmesinterface.HolmesKeyValuePair
import com.alibaba.dingtalk.holmesinterface.HolmesLevel
import com.alibaba.dingtalk.holmesinterface.HolmesLevel.HolmesLevelDebug
import com.alibaba.dingtalk.holmesinterface.HolmesLevel.HolmesLevelError
import com.alibaba.dingtalk.holmesinterface.HolmesLevel.HolmesLevelFatal
import com.alibaba.dingtalk.holmesinterface.HolmesLevel.HolmesLevelInfo
import com.alibaba.dingtalk.holmesinterface.HolmesLevel.HolmesLevelWarning
import com.alibaba.dingtalk.holmesinterface.HolmesRecordType
import com.alibaba.dingtalk.holmesinterface.HolmesRecordType.HolmesRecordEvent
import com.alibaba.dingtalk.holmesinterface.HolmesSerializeType
import com.alibaba.dingtalk.holmesinterface.HolmesSerializeType.HolmesSerializeBinary
import com.alibaba.dingtalk.holmesinterface.HolmesSerializeType.HolmesSerializeJson
import com.alibaba.dingtalk.holmesinterface.HolmesStorageType
import com.alibaba.dingtalk.holmesinterface.HolmesStorageType.HolmesStorageFile
import com.alibaba.dingtalk.holmesinterface.HolmesStorageType.HolmesStorageMemory
import com.alibaba.dingtalk.holmesinterface.HolmesSubscriptionType
import com.alibaba.dingtalk.holmesinterface.HolmesTraceEvents
import com.alibaba.dingtalk.holmesinterface.HolmesTraceEvents.HolmesDurationEvent
import com.alibaba.dingtalk.holmesinterface.HolmesTraceEvents.HolmesInfoEvent
import com.alibaba.dingtalk.holmesinterface.HolmesTraceEvents.HolmesMetadataEvent
import com.alibaba.dingtalk.holmesinterface.ISubmitHandler
import com.alibaba.dingtalk.holmesinterface.OnFlush
import com.alibaba.doraemon.utils.Base62

import taurus.HolmesCommonParam
import taurus.HolmesManager
import taurus.HolmesSubscriptionLogger
import taurus.HolmesTraceParams
import taurus.HolmesUtil
import taurus.LogListener
import taurus.MessageListener3
import taurus.TraceReporter

/**
 * Apart from generateTraceId, every method is a stateless pass-through, so behaviour changes
 * belong in HolmesManager rather than here.
 */
@RegisterPlugin("module_holmes_impl")
class HolmesImpl : HolmesInterface() {

    /*---------------------常量 BEGIN---------------------*/
    /**
     * 默认的上传间隔
     */
    private val defaultIntervalSecond = -1
    /**
     * Realtime subscriptions pair this 20-second interval with memory storage and JSON; recorded
     * subscriptions use defaultIntervalSecond (-1) with file storage and binary serialization
     * instead.
     */
    private val realtimeIntervalSecond = 20
    /**
     * Passed as eventSubtype: the default value goes with info and metadata events, while begin
     * and end are only sent together with HolmesDurationEvent so the two halves of a duration can
     * be told apart.
     */
    private val eventSubtypeDefault = 0
    private val eventSubtypeBegin = 1
    private val eventSubtypeEnd = 2
    /*---------------------常量 END---------------------*/

    /*---------------------成员变量 BEGIN---------------------*/
    private var sequenceId: Int = 0
    /**
     * Stays null until init is called, and nothing here ever clears it, so initHolmes can run
     * again after unInitHolmes.
     */
    private var mApplication: Application? = null
    /*---------------------成员变量 END---------------------*/

    /*---------------------实现 BEGIN---------------------*/

    override fun init(application: Application) {
        // Only stores the Application; the manager is not started until initHolmes runs.
        mApplication = application
    }

    /**
     * Releases the manager but keeps mApplication, so a later initHolmes or setHolmesEnable(true)
     * can start it again.
     */
    override fun unInitHolmes() {
        HolmesManager.instance.release()
    }

    override fun setWorkDirectory(dir: String, prefix: String) {
        HolmesManager.instance.setDirAndPrefix(dir, prefix)
    }

    override fun getWorkDirectory(): String? {
        return HolmesManager.instance.getHolmesDir()
    }

    /**
     * Delegates to the overload with no log listener; the null check is repeated there, so a call
     * before init has no effect.
     */
    override fun initHolmes() {
        mApplication?.run {
            initHolmes(null)
        }
    }

    fun initHolmes(logListener: LogListener?) {
        mApplication?.run {
            // Inside run, this is the stored Application, which the manager receives together with
            // the optional listener.
            HolmesManager.instance.init(this, logListener)
        }
    }

    /**
     * Only the true case acts, by starting the manager; passing false changes nothing in this
     * class.
     */
    override fun setHolmesEnable(enable: Boolean) {
        if (enable) {
            initHolmes()
        }
    }

    override fun setHolmesLevel(holmesLevel: HolmesLevel?) {
        // A null level falls back to info.
        HolmesManager.instance.setLevel(holmesLevel ?: HolmesLevelInfo)
    }

    override fun setHolmesServerTimeOffset(offset_ms: Long) {
        HolmesManager.instance.setServerTimeOffset(offset_ms)
    }

    override fun setHolmesInstanceCommonParams(commonParam: HolmesCommonParam?) {
        HolmesManager.instance.setCommonInfo(commonParam)
    }

    /**
     * Each of the three common-param overloads calls a different manager setter, so the map form
     * and the pair-list form are not routed to the same call.
     */
    override fun setHolmesInstanceCommonParams(keyValues: Map<String, String>?) {
        HolmesManager.instance.setCommonParams(keyValues)
    }

    override fun setHolmesInstanceCommonParams(keyValues: List<HolmesKeyValuePair>?) {
        HolmesManager.instance.setInstanceCommonParams(keyValues)
    }

    override fun getHolmesInstanceCommonParams(): Map<String, String>? {
        return HolmesManager.instance.getCommonParams()
    }

    override fun setSubmitHandler(globalHandler: ISubmitHandler) {
        HolmesManager.instance.setSubmitHandler(globalHandler)
    }

    override fun setDebuggable(debuggable: Boolean) {
        HolmesManager.instance.setDebuggable(debuggable)
    }

    override fun holmesFlush(flush: OnFlush?) {
        HolmesManager.instance.flush(flush)
    }

    /**
     * The short log methods pass null for file and method and 0 for the line, so records from them
     * carry no source location.
     */
    override fun d(module: String?, category: String?, message: String?) {
        holmesLog(module, category, HolmesLevelDebug, null, 0, null, message)
    }

    override fun i(module: String?, category: String?, message: String?) {
        holmesLog(module, category, HolmesLevelInfo, null, 0, null, message)
    }

    override fun w(module: String?, category: String?, message: String?) {
        holmesLog(module, category, HolmesLevelWarning, null, 0, null, message)
    }

    override fun e(module: String?, category: String?, message: String?) {
        holmesLog(module, category, HolmesLevelError, null, 0, null, message)
    }

    override fun f(module: String?, category: String?, message: String?) {
        holmesLog(module, category, HolmesLevelFatal, null, 0, null, message)
    }

    /**
     * Each trace level method turns the map into HolmesKeyValuePair entries and sends a plain info
     * event with the default subtype; only the level differs between them.
     */
    override fun traceD(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {
        holmesTrace(module, category, HolmesLevelDebug, traceId, stageName, HolmesInfoEvent, eventSubtypeDefault, HolmesUtil.toHolmesPairs(keyValues))
    }

    override fun traceI(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {
        holmesTrace(module, category, HolmesLevelInfo, traceId, stageName, HolmesInfoEvent, eventSubtypeDefault, HolmesUtil.toHolmesPairs(keyValues))
    }

    override fun traceW(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {
        holmesTrace(module, category, HolmesLevelWarning, traceId, stageName, HolmesInfoEvent, eventSubtypeDefault, HolmesUtil.toHolmesPairs(keyValues))
    }

    override fun traceE(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {
        holmesTrace(module, category, HolmesLevelError, traceId, stageName, HolmesInfoEvent, eventSubtypeDefault, HolmesUtil.toHolmesPairs(keyValues))
    }

    override fun traceF(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {
        holmesTrace(module, category, HolmesLevelFatal, traceId, stageName, HolmesInfoEvent, eventSubtypeDefault, HolmesUtil.toHolmesPairs(keyValues))
    }

    /**
     * Begin and end go through the pair-list variants below, which mark the record as a duration
     * event with the begin or end subtype.
     */
    override fun traceBegin(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {
        holmesTraceBegin(module, category, traceId, stageName, HolmesUtil.toHolmesPairs(keyValues))
    }

    override fun traceEnd(module: String?, category: String?, traceId: String?, stageName: String?, keyValues: Map<String, Any?>?) {
        holmesTraceEnd(module, category, traceId, stageName, HolmesUtil.toHolmesPairs(keyValues))
    }

    override fun generateTraceId(traceName: String?): String {
        val id: Int
        // The lock keeps the wrap-around check and increment together, so concurrent callers never
        // get the same counter value.
        synchronized(this) {
            // the sequence wraps after 62 * 62 values
            if (sequenceId >= 3844) {
                // Worked example: when the previous call left 3844, this call resets to 0 and then
                // takes 1, so values run from 1 to 3844 and then repeat.
                sequenceId = 0
            }
            id = ++sequenceId
        }
        // The id is the current time in milliseconds encoded in Base62, followed by the Base62
        // counter, so two calls in the same millisecond still differ unless the counter has
        // wrapped in between.
        val traceId = Base62.encode(System.currentTimeMillis())+ Base62.encode(id.toLong())
        // A null or empty name gives the bare id; a name such as upload gives upload-<id>.
        return if (TextUtils.isEmpty(traceName)) { traceId } else "$traceName-$traceId"
    }

    /**
     * The map goes into HolmesTraceParams, no listener is attached, and the returned id is wrapped
     * in a HolmesSubscriptionLogger so the caller reports through that object.
     */
    override fun createRealtimeSubscription(bizType: String, map: Map<String,String?>?): TraceReporter {
        val objDetective =
            HolmesTraceParams(bizType, map)
        val id = HolmesManager.instance.startSpecialDetecting(
            HolmesStorageMemory,
            HolmesSerializeJson,
            realtimeIntervalSecond,
            objDetective,
            null)
        return HolmesSubscriptionLogger(id)
    }

    /**
     * Same shape as the realtime subscription, but records go to file as binary at the default
     * interval and the listener is handed to the manager.
     */
    override fun createRecordSubscription(bizType: String, map: Map<String,String?>?, listener: MessageListener3?): TraceReporter {
        val objDetective =
            HolmesTraceParams(bizType, map)
        val id = HolmesManager.instance.startSpecialDetecting(
            HolmesStorageFile,
            HolmesSerializeBinary,
            defaultIntervalSecond,
            objDetective,
            listener)
        return HolmesSubscriptionLogger(id)
    }

    override fun holmesLog(module: String?, category: String?, level: HolmesLevel?, codeFile: String?, lineNumber: Int, method: String?, message: String?) {
        // Only the level gets a default; module, category, file, method and message reach the
        // manager as given, null included.
        HolmesManager.instance.log(module, category, level?:HolmesLevelInfo, codeFile, lineNumber, method, message)
    }

    override fun holmesLogInfo(module: String?, category: String?, message: String?) {
        // Calls the manager directly and passes null for the line number, unlike holmesLog, which
        // always passes an Int.
        HolmesManager.instance.log(module, category, HolmesLevelInfo, null, null, null, message)
    }

    override fun holmesLogWarn(module: String?, category: String?, message: String?) {
        HolmesManager.instance.log(module, category, HolmesLevelWarning, null, null, null, message)
    }

    override fun holmesLogError(module: String?, category: String?, message: String?) {
        HolmesManager.instance.log(module, category, HolmesLevelError, null, null, null, message)
    }

    override fun holmesLogFatal(module: String?, category: String?, message: String?) {
        HolmesManager.instance.log(module, category, HolmesLevelFatal, null, null, null, message)
    }

    override fun holmesTrace(module: String?, category: String?, level: HolmesLevel?, traceId: String?, name: String?, event: HolmesTraceEvents?, eventSubtype: Int, keyValues: List<HolmesKeyValuePair>?) {
        // The funnel for every trace call in this class: a null level becomes info and a null
        // event becomes HolmesInfoEvent, while subtype and pairs pass through unchanged.
        HolmesManager.instance.trace(module, category, level?:HolmesLevelInfo, traceId, name, event?: HolmesInfoEvent, eventSubtype, keyValues)
    }

    override fun holmesTraceInfo(module: String?, category: String?, traceId: String?, name: String?, event: HolmesTraceEvents?, keyValues: List<HolmesKeyValuePair>?) {
        // Sends a fixed info level, an info event and the default subtype, whatever event the
        // caller passes.
        holmesTrace(module, category, HolmesLevelInfo, traceId, name, HolmesInfoEvent, eventSubtypeDefault, keyValues)
    }

    override fun holmesTraceWarn(module: String?, category: String?, traceId: String?, name: String?, event: HolmesTraceEvents?, keyValues: List<HolmesKeyValuePair>?) {
        holmesTrace(module, category, HolmesLevelWarning, traceId, name, HolmesInfoEvent, eventSubtypeDefault, keyValues)
    }

    override fun holmesTraceError(module: String?, category: String?, traceId: String?, name: String?, event: HolmesTraceEvents?, keyValues: List<HolmesKeyValuePair>?) {
        holmesTrace(module, category, HolmesLevelError, traceId, name, HolmesInfoEvent, eventSubtypeDefault, keyValues)
    }

    override fun holmesTraceBegin(module: String?, category: String?, traceId: String?, name: String?, keyValues: List<HolmesKeyValuePair>?) {
        // Passes a null level on purpose, so holmesTrace records duration begin and end at info
        // level.
        holmesTrace(module, category, null, traceId, name, HolmesDurationEvent, eventSubtypeBegin, keyValues)
    }

    override fun holmesTraceEnd(module: String?, category: String?, traceId: String?, name: String?, keyValues: List<HolmesKeyValuePair>?) {
        holmesTrace(module, category, null, traceId, name, HolmesDurationEvent, eventSubtypeEnd, keyValues)
    }

    override fun holmesTraceEvent(module: String?, category: String?, traceId: String?, name: String?, keyValues: List<HolmesKeyValuePair>?) {
        // Sends the same level, event and subtype as holmesTraceInfo.
        holmesTrace(module, category, HolmesLevelInfo, traceId, name, HolmesInfoEvent, eventSubtypeDefault, keyValues)
    }

    override fun holmesTraceMetaData(module: String?, category: String?, traceId: String?, name: String?, keyValues: List<HolmesKeyValuePair>?) {
        // Differs from holmesTraceEvent only in sending HolmesMetadataEvent.
        holmesTrace(module, category, HolmesLevelInfo, traceId, name, HolmesMetadataEvent, eventSubtypeDefault, keyValues)
    }

    override fun holmesWrite(recordType: HolmesRecordType?, level: HolmesLevel?, content: String?) {
        // The length passed is the string's length in UTF-16 characters, not bytes, and 0 when
        // content is null; a null record type becomes HolmesRecordEvent.
        HolmesManager.instance.write(recordType?:HolmesRecordEvent, level?:HolmesLevelInfo, content, (content?.length ?: 0).toLong())
    }

    override fun holmesStartSubscription(subscriptionType: HolmesSubscriptionType, bizType: String?): Long {
        // Forwards with null extensions.
        return holmesStartSubscription(subscriptionType, bizType, null)
    }

    override fun holmesStartSubscription(subscriptionType: HolmesSubscriptionType, bizType: String?, extensions: Map<String, String>?): Long {
        // Only bizType reaches the trace params; the params map is always null here.
        val traceParams = HolmesTraceParams(bizType, null)
        val id = when (subscriptionType) {
            // Only the realtime type gets memory, JSON and 20 seconds; every other subscription
            // type falls to file, binary and the default interval, using the manager overload
            // without a listener.
            HolmesSubscriptionType.SubscriptionTypeRealtime -> HolmesManager.instance.startSpecialDetecting(HolmesStorageType.HolmesStorageMemory, HolmesSerializeType.HolmesSerializeJson, realtimeIntervalSecond, traceParams)
            else -> HolmesManager.instance.startSpecialDetecting(HolmesStorageType.HolmesStorageFile, HolmesSerializeType.HolmesSerializeBinary, defaultIntervalSecond, traceParams)
        }
        return id
    }

    override fun holmesStartSubscriptionRecorded(bizType: String?, map: Map<String,String>?, listener: MessageListener3?): Long {
        val traceParams = HolmesTraceParams(bizType, null)
        // The recorded variant also builds its params with a null map, but unlike the overload
        // above it passes the listener on to the manager.
        return HolmesManager.instance.startSpecialDetecting(HolmesStorageType.HolmesStorageFile, HolmesSerializeType.HolmesSerializeBinary, defaultIntervalSecond, traceParams, listener)
    }

    override fun holmesFinishSubscription(detectiveId: Long) {
        // Takes the id returned by one of the subscription start methods.
        HolmesManager.instance.finishSpecialDetecting(detectiveId)
    }

    override fun holmesSubscribe(detectiveId: Long, module: String, category: String, level: HolmesLevel) {
        // Adds a module, category and level filter to that subscription; holmesUnSubscribe removes
        // a filter built from the same four values.
        HolmesManager.instance.addDetectingFilter(detectiveId, module, category, level)
    }

    override fun holmesUnSubscribe(detectiveId: Long, module: String, category: String, level: HolmesLevel) {
        HolmesManager.instance.removeDetectingFilter(detectiveId, module, category, level)
    }

    override fun holmesSetDetectingCommonParam(detectiveId: Long, keyValues: List<HolmesKeyValuePair>?) {
        // Sets common params for one subscription only, apart from the instance-wide ones.
        HolmesManager.instance.setDetectingCommonParams(detectiveId, keyValues)
    }

    override fun holmesSetSubscriptionForceSubmit(detectiveId: Long) {
        // Both submit controls act per subscription id: one forces a commit, the other turns
        // dropping of commits on or off.
        HolmesManager.instance.setForceCommit(detectiveId)
    }

    override fun holmesSetSubscriptionDropSubmit(detectiveId: Long, drop: Boolean) {
        HolmesManager.instance.setDropCommit(detectiveId, drop)
    }

    override fun holmesSpecializeTemplate(templateIds: MutableList<String>?, module: String?, category: String?, level: HolmesLevel?, traceId: String?, name: String?, event: HolmesTraceEvents?, eventSubtype: Int, keyValues: List<HolmesKeyValuePair>?): Long {
        // Returns a specialization id, which holmesRemoveSpecialize,
        // holmesRemoveSpecializeTemplate and holmesAppendSpecializeTemplate take afterwards.
        return HolmesManager.instance.addTemplateSpecialization(templateIds, module, category, level, traceId, name, event, eventSubtype, keyValues)
    }

    override fun holmesRemoveSpecialize(specializationId: Long) {
        HolmesManager.instance.removeSpecialization(specializationId)
    }

    override fun holmesRemoveSpecializeTemplate(templateIds: MutableList<String>?, specializationId: Long) {
        HolmesManager.instance.removeTemplatesFromSpecialization(templateIds, specializationId)
    }

    override fun holmesTemplateTrace(uri: String?, keyValues: List<HolmesKeyValuePair>?) {
        // Sends a trace by uri with key-value pairs, with no module, category or level supplied
        // from here.
        HolmesManager.instance.templateTrace(uri, keyValues)
    }

    override fun holmesAppendSpecializeTemplate(templateIds: MutableList<String>?, specializationId: Long) {
        // Adds template ids to an existing specialization; holmesRemoveSpecializeTemplate takes
        // them back off by the same id.
        HolmesManager.instance.appendTemplatesToSpecialization(templateIds, specializationId)
    }

    /*---------------------实现 END---------------------*/
}
