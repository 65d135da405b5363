/*
 * Declares the native entry points of the Holmes logging library and loads its shared libraries
 * once, when the object is first touched. Many functions take a Long handle; initHolmes returns a
 * Long and unInitHolmes takes one, while template specializations and detecting sessions are named
 * by Long ids of the type that holmesAddTemplateSpecialization and holmesStartSpecialDetecting
 * return. Key-value data crosses as HolmesKeyValuePair lists, often with a separate size argument.
 * Callers need isLoadLibrarySuccess to be true first, since calling an external function whose
 * library never loaded throws UnsatisfiedLinkError.
 */
package com.alibaba.dingtalk.holmes.jni

import com.alibaba.dingtalk.holmes.OnSubmitCallback
import com.alibaba.dingtalk.holmesinterface.HolmesContext
import com.alibaba.dingtalk.holmesinterface.HolmesKeyValuePair
import com.alibaba.dingtalk.holmesinterface.OnFlush
import taurus.HolmesDebugCallback
import taurus.HolmesLogger

@Suppress("FunctionName")
object HolmesJni {
    /**
     * Set true only after all three loads return; stays false if any of them throws.
     */
    private var mLoadLibrarySuccess: Boolean = false
    /**
     * Runs once on first access of the object; the libraries load in this order, and a throw at
     * any step skips the loads after it while the earlier ones stay loaded.
     */
    init {
        try {
            System.loadLibrary("c++_shared")
            System.loadLibrary("HolmesJni")
            System.loadLibrary("holmes")
            mLoadLibrarySuccess = true
        } catch (ex: Throwable) {
            HolmesLogger.logException("loadLibrary error:${ex.message}", ex)
            mLoadLibrarySuccess = false
        }
    }

    fun isLoadLibrarySuccess(): Boolean {
        return mLoadLibrarySuccess
    }

    external fun getHolmesVersion(): Long

    external fun setHolmesLevel(handle: Long, level: Int)

    external fun setOnDebugCallback(callback: HolmesDebugCallback)

    external fun setOnSubmit(onSubmit: OnSubmitCallback)

    external fun setHolmesInstanceCommonParams(
        handle: Long,
        keyValues: List<HolmesKeyValuePair>?,
        keyValuesSize: Long)

    external fun setHolmesDebuggable(debuggable: Boolean)

    external fun setHolmesServerTimeOffset(offset_ms: Long)

    /**
     * Takes a single nullable pair plus a size, unlike the list-taking calls; logDir and logPrefix
     * are passed through unchanged.
     */
    external fun initHolmes(
        logDir: String,
        logPrefix: String,
        keyValues: HolmesKeyValuePair?,
        keyValuesSize: Long
    ): Long

    external fun unInitHolmes(handle: Long)

    external fun holmesFlush(
        handle: Long,
        onFlush: OnFlush?)

    external fun holmesFlushDirectory(holmesDir: String)

    /**
     * byteLength is supplied by the caller rather than derived from content here.
     */
    external fun holmesWrite(
        handle: Long,
        recordType: Int,
        level: Int,
        content: String,
        byteLength: Long)

    external fun holmesLog(
        handle: Long,
        module: String,
        category: String,
        level: Int,
        codeFile: String,
        lineNumber: Int,
        method: String,
        message: String)

    external fun holmesTrace(
        handle: Long,
        module: String,
        category: String,
        level: Int,
        traceId: String,
        name: String,
        event: Int,
        event_subtype: Int,
        keyValues: List<HolmesKeyValuePair>?,
        keyValuesSize: Long)

    external fun holmesTemplateTrace(
        uri: String,
        keyValues: List<HolmesKeyValuePair>?)
//------------------------------------------------模版预订------------------------------

    external fun holmesAddTemplateSpecialization(
        templateIds: MutableList<String>?,
        handle: Long,
        module:String,
        category:String,
        level:Int,
        traceId:String,
        name:String,
        event:Int,
        eventSubtype:Int,
        keyValues: List<HolmesKeyValuePair>?,
        keyValuesSize: Long):Long

    /**
     * Both template edits address a specialization by its Long id and accept a null template list.
     */
    external fun holmesAppendTemplatesToSpecialization(templateIds: MutableList<String>?,specializationId: Long)

    external fun holmesRemoveTemplatesFromSpecialization(templateIds: MutableList<String>?,specializationId: Long)

    external fun holmesRemoveSpecialization(specializationId: Long)

//------------------------------------------------特征检测------------------------------
    external fun holmesStartSpecialDetecting(handle: Long,
                                             storageType:Int,
                                             serializeType:Int,
                                             intervalSecond:Int,
                                             holmesContext:HolmesContext):Long

    external fun holmesFinishSpecialDetecting(handle:Long, detectiveId:Long)

    external fun holmesSetDetectingCommonParam(handle:Long,
                                               detectiveId:Long,
                                               keyValues:List<HolmesKeyValuePair>?,
                                               keyValuesSize:Long)

    external fun holmesUpdateDetectingProperties(handle:Long,
                                                 detectiveId:Long,
                                                 keyValues:List<HolmesKeyValuePair>?)

    external fun holmesAddDetectingFilter(handle:Long,
                                      module:String,
                                      category:String,
                                      level:Int,
                                      detectiveId:Long)

    external fun holmesRemoveDetectingFilter(handle:Long,
                                         module:String,
                                         category:String,
                                         level:Int,
                                         detectiveId:Long)

    external fun holmesReceiveClue(handle:Long,
                                   eventName:String,
                                   keyValues:List<HolmesKeyValuePair>?)

    external fun holmesReceiptDetectingSubmit(handle:Long, detectiveId:Long, receiptId:Int, sucess:Boolean)


}
