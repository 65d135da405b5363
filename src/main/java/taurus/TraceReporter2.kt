/*
 * Builds trace events for calls and meetings and sends them through TraceFacade. Every event
 * passes through buildModel, which sets module "video" and picks the "call" or "meeting"
 * sub-module from the session type. It then goes through reportIfEnabled, which sends it only when
 * tracing for that sub-module is on. sendTrace drops events that have neither a bizId nor a
 * clientBizId, and otherwise stamps the shared clientBizId, which reportEvent creates on first
 * use. The device, float and error helpers take the meeting type and uuid from
 * MeetingSessionManager.
 */
package taurus

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import com.alibaba.taurus.android.trace.inter.model.TraceModel
import java.util.UUID

object TraceReporter2 {

	/**
	 * Shared across all reports; once set, every sent event carries this value in place of its own
	 * clientBizId.
	 */
	var clientBizId: String = ""

	fun reportEvent(eventCode: String, eventType: String, type: String?, bizId: String?, callees: String?, calleesSize: Int, errorReason: String? = null) {
		val traceModel = buildModel(type, eventType, eventCode)
		// The first call made while clientBizId is empty creates a random UUID. Later events reuse
		// it until something resets the public field.
		if (TextUtils.isEmpty(clientBizId)) {
			this.clientBizId = UUID.randomUUID().toString()
		}
		traceModel.clientBizId = clientBizId
		traceModel.bizId = bizId
		val eventArgs: HashMap<String, String> = HashMap()
		// type is always present, and it is "" for anything other than videoCall or voiceCall.
		eventArgs["type"] = toTalkType(type)
		if (!TextUtils.isEmpty(errorReason)) {
			eventArgs["reason"] = errorReason as String
		}
		if (callees != null && !TextUtils.isEmpty(callees)) {
			eventArgs["callees"] = callees
		}
		// Zero or negative sizes are left out.
		if (calleesSize > 0) {
			eventArgs["callees_size"] = calleesSize.toString()
		}
		traceModel.eventArgs = eventArgs
		//埋点发送
		reportIfEnabled("dingtalk_app", traceModel)
	}


	fun reportIncomingRing(bizId: String?, type: String?, uid: String?, mode: String?) {
		// clientBizId is not set here; sendTrace adds it if one exists. With an empty bizId and no
		// shared id, the event is dropped.
		val traceModel = buildModel(type, "user", "incoming_ring")
		traceModel.bizId = bizId
		val eventArgs: HashMap<String, String> = HashMap()
		if (!TextUtils.isEmpty(uid)) {
			eventArgs["uid"] = uid as String
		}
		if (!TextUtils.isEmpty(mode)) {
			eventArgs["mode"] = mode as String
		}
		traceModel.eventArgs = eventArgs
		reportIfEnabled("dingtalk_app", traceModel)
	}

	fun reportFloatChange(float: Boolean, reason: String) {
		val args = HashMap<String, String>()
		args["float"] = if (float) "1" else "0"
		args["reason"] = reason
		TraceReporter2.reportUserEvent("change_to_float",
				MeetingSessionManager.getMeetingType(),
				MeetingSessionManager.getMeetingUUID(),
				args)
	}

	private fun reportIfEnabled(applicationName: String, trackModel: TraceModel?) {
		val callTraceEnable = AvCallManager.isTraceEnabled
		// Events whose sub-module tracing is off, and a null model, are dropped without logging.
		if (callTraceEnable && "call" == trackModel?.subModule) {
			sendTrace(trackModel)
		} else if (MeetingSessionManager.isTraceEnabled() && "meeting" == trackModel?.subModule) {
			sendTrace(trackModel)
		}
	}

	private fun sendTrace(trackModel: TraceModel?) {
		if (TextUtils.isEmpty(trackModel?.bizId) && TextUtils.isEmpty(trackModel?.clientBizId)) {
			MeetingLogger.logError("TraceUtils", "bizId and clientBizId is empty, ignore")
			return
		}
		// clientBizId始终使用会话发起信息
		if (!TextUtils.isEmpty(clientBizId) && null != trackModel) {
			// Overwrites whatever clientBizId the model already had.
			trackModel.clientBizId = clientBizId
		}
		TraceFacade.reportModel(trackModel)
	}

	private fun toTalkType(type: String?) = when (type) {
		"videoCall" -> "video_talk"
		"voiceCall" -> "audio_talk"
		else -> ""
	}

	/**
	 * Null, or any type that MeetingHelper does not report as a voice or video call, maps to
	 * "meeting".
	 */
	@JvmStatic
	fun getSubModule(type: String?) = if (type != null && MeetingHelper.isVoiceOrVideoCallType(type)) {
		"call"
	} else {
		"meeting"
	}


	private fun buildModel(type: String?, eventType: String, eventCode: String): TraceModel {
		val traceModel = TraceModel()
		traceModel.module = "video"
		traceModel.subModule = getSubModule(type)
		traceModel.eventType = eventType
		traceModel.eventCode = eventCode
		return traceModel
	}


	/**
	 * 埋点 - 用户
	 */
	fun reportUserEvent(eventCode: String, type: String?, bizId: String?, eventArgs: Map<String, String>? = null) {
		val traceModel = buildModel(type, "user", eventCode)
		traceModel.bizId = bizId
		if (!TextUtils.isEmpty(clientBizId)) {
			traceModel.clientBizId = clientBizId
		}
		// An empty map leaves eventArgs unset on the model.
		if (eventArgs != null && !eventArgs.isEmpty()) {
			traceModel.eventArgs = eventArgs
		}
		//埋点发送
		reportIfEnabled("dingtalk_app", traceModel)
	}
	/**
	 * 埋点 - 系统
	 */
	fun reportSystemEvent(eventCode: String, type: String?, bizId: String?, eventArgs: Map<String, String>? = null) {
		// Same as reportUserEvent, except that the event type is "system".
		val traceModel = buildModel(type, "system", eventCode)
		traceModel.bizId = bizId
		if (!TextUtils.isEmpty(clientBizId)) {
			traceModel.clientBizId = clientBizId
		}
		if (eventArgs != null && !eventArgs.isEmpty()) {
			traceModel.eventArgs = eventArgs
		}
		//埋点发送
		reportIfEnabled("dingtalk_app", traceModel)
	}
	/**
	 * 埋点 - 异常
	 */
	fun reportExceptionEvent(eventCode: String, type: String?, bizId: String?, eventArgs: Map<String, String>? = null) {
		// Same as reportUserEvent, except that the event type is "exception".
		val traceModel = buildModel(type, "exception", eventCode)
		traceModel.bizId = bizId
		if (!TextUtils.isEmpty(clientBizId)) {
			traceModel.clientBizId = clientBizId
		}
		if (eventArgs != null && !eventArgs.isEmpty()) {
			traceModel.eventArgs = eventArgs
		}
		//埋点发送
		reportIfEnabled("dingtalk_app", traceModel)
	}

	/**
	 * 埋点 - 摄像头切换
	 */
	fun reportVideoDeviceChange(reason: String) {
		val extraMap :  HashMap<String,String> = HashMap()
		extraMap["reason"] = reason
		// Camera changes are user events, while audio device changes and interruptions are system
		// events.
		reportUserEvent("video_device_change",
				MeetingSessionManager.getMeetingType(),
				MeetingSessionManager.getMeetingUUID(),
				extraMap)
	}


	/**
	 * 埋点 - 麦克风切换
	 * @param type  切换类型
	 * @param reason  切换原因
	 */
	fun reportAudioDeviceChange(type: String, reason : String) {
		val extraMap :  HashMap<String,String> = HashMap(2)
		extraMap["reason"] = reason
		extraMap["type"] = type
		reportSystemEvent("audio_device_change",
				MeetingSessionManager.getMeetingType(),
				MeetingSessionManager.getMeetingUUID(),
				extraMap)
    }



	/**
	 * 埋点 - 音频中断
	 */
	fun reportAudioInterruption(reason:String){
		val extraMap :  HashMap<String,String> = HashMap(1)
		extraMap["reason"] = reason
		reportSystemEvent("audio_interruption",
				MeetingSessionManager.getMeetingType(),
				MeetingSessionManager.getMeetingUUID(),
				extraMap)
	}


	/**
	 * 埋点 - 设备状态
	 */
	fun reportDeviceState(extraMap:  Map<String,String>?){
		// A null or empty map sends the event with no arguments.
		reportSystemEvent("device_state",
				MeetingSessionManager.getMeetingType(),
				MeetingSessionManager.getMeetingUUID(),
				extraMap)
	}

	fun buildErrorArgs(error: ApiError?): HashMap<String, String> {
		val eventArgs : HashMap<String, String> = HashMap(1)
		// A null error still yields a reason, built from a null code and message by
		// StringUtils4.getAppendString.
		eventArgs["reason"] = StringUtils4.getAppendString(error?.errorCode,"+",error?.errorMsg)
		return eventArgs
	}

	fun getMemoryUsage() : String{
		var usage = ""
		try {
			val am: ActivityManager? = AppContext2.getInstance().getApplication()?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
			val memoryInfo = ActivityManager.MemoryInfo()
			// Gives the integer percent of memory in use, truncated; 1.5 GB free of 4 GB gives
			// 62.5 and so "62". If the service is missing, both fields stay 0, the division is NaN
			// and the result is "0".
			am?.getMemoryInfo(memoryInfo)
			//内存利用率
			usage = ((1 - memoryInfo.availMem * 1.0 / memoryInfo.totalMem) * 100).toLong().toString()
		} catch (e: Exception) {
			// Any failure is logged and returns the empty string.
			MeetingLogger.logVerbose(MeetingHelper.getTag(), "getMemoryUsage", e)
		}
		return usage
	}
}
