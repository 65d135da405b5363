/*
 * Handles three web bridge actions that start sending a ding and reports the outcome back to the
 * page. createDing checks the request parameters itself, builds a JsApiDingModel and opens
 * DingCreateActivity with it. createDingV2 and openCreateDing pass the raw parameters to
 * DingServiceImpl.sendDingFromJson with modes 2 and 1. Each handled request registers a
 * DingResultReceiver for the local broadcast "finishSendDingAction". On that broadcast the
 * receiver calls the page callback with success or "send failed", then unregisters itself. Any
 * exception while handling is answered as "param error!".
 */
package com.alibaba.taurus.im.open.jsapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.im.ding.DingCreateActivity
import java.io.Serializable
import taurus.BridgeRequest
import taurus.DingServiceImpl
import taurus.EncryptUtil
import taurus.JsApiHandler2
import taurus.JsCallbackWrapper
import taurus.LoginManager
import taurus.Marker2
import taurus.TaurusLogger
import taurus.TaurusManager
import taurus.WebCallback

/**
 * 发钉钉系列api的实现类
 */
class JsApiDingServiceImpl : JsApiHandler2 {

    /**
     * Returns true for every handled action, including validation failures reported through the
     * callback with code "2". Returns false for any action it does not list.
     */
    override fun process(action: String?, request: BridgeRequest?, callback: WebCallback?): Boolean {
        // Only the createDingV2 and openCreateDing branches set this, right after registering. The
        // catch block uses it to unregister that receiver.
        var registered: BroadcastReceiver? = null
        try {
            when (action) {
                "createDing" -> {
                    val intent = Intent(request?.getActivity(), DingCreateActivity::class.java)
                    val usersStr = request?.getParams()?.getString("users")
                    // users must be a JSON string array. A missing or empty list is rejected, and
                    // so is a list containing the logged-in user's own id.
                    val users = JSON.parseArray(usersStr, String::class.java)
                    if (users == null || users.size == 0) {
                        callback?.onError("2", "users can't be empty")
                        return true
                    }
                    if (users.contains(LoginManager.getInstance().getUserId())) {
                        callback?.onError("2", "users can't be include oneself")
                        return true
                    }
                    val text = request?.getParams()?.getString("text")
                    // Empty text is rejected with "invalid text!" in the else branch. Non-empty
                    // text is rejected when EncryptUtil.hasWaterMask reports a match, before any
                    // other field is read.
                    if (!TextUtils.isEmpty(text)) {
                        if (EncryptUtil.hasWaterMask(text)) {
                            callback?.onError("2", "text can't contain sensitive words")
                            return true
                        }
                        val dingType = request?.getParams()?.getString("alertType")
                        val bizType = request?.getParams()?.getIntValue("bizType")

                        val corpId = request?.getParams()?.getString("corpId")

                        // corpId is optional, but when present it must equal the logged-in user's
                        // realm id.
                        if (!TextUtils.isEmpty(corpId) && !TextUtils.equals(corpId, LoginManager.getInstance().getRealmId())) {
                            callback?.onError("2", "corpId error")
                            return true
                        }

                        // Each call overwrites the receiver field. The receiver is registered
                        // before the create screen is started, so the result broadcast already has
                        // a listener.
                        sendDingResultReceiver = text?.let { DingResultReceiver(callback, it) }!!
                        val localBroadcastManager = LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                        localBroadcastManager.registerReceiver(sendDingResultReceiver, IntentFilter("finishSendDingAction"))

                        // The raw alertType is mapped in the model's init; for example, "1"
                        // becomes "sms". receiverType is 1 for two or more users and 0 for one.
                        // Receiver choice and text editing are both turned off.
                        val openDingModel = JsApiDingModel(users, corpId, dingType, text, bizType)
                        openDingModel.sendIdentity = 0
                        openDingModel.enableChooseReceiver = false
                        openDingModel.enableEditText = false
                        openDingModel.receiverType = if (users.size > 1) 1 else 0

                        // DingTypeSelectComponentPresenter reads these extras. With "JsApi" as
                        // DingSourceType, it takes its default type from the model stored under
                        // "JsApiDingModel".
                        intent.putExtra("JsApiDingModel", openDingModel)
                        intent.putExtra("DingContentType", "text")
                        intent.putExtra("DingSourceType", "JsApi")
                        request?.getActivity()?.startActivity(intent)
                    } else {
                        callback?.onError("2", "invalid text!")
                        return true
                    }
                    return true
                }
                "createDingV2" -> {
                    sendDingResultReceiver = DingResultReceiver(callback, "")
                    val localBroadcastManager = LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                    localBroadcastManager.registerReceiver(sendDingResultReceiver, IntentFilter("finishSendDingAction"))
                    registered = sendDingResultReceiver
                    val dingServiceImpl = DingServiceImpl()
                    // The fastjson params are converted to an org.json JSONObject through their
                    // JSON text. If parsing fails, the catch block unregisters the receiver that
                    // was just registered.
                    dingServiceImpl.sendDingFromJson(request?.getActivity(), org.json.JSONObject(request?.getParams()?.toJSONString()), JsCallbackWrapper(callback), 2)
                    return true
                }
                "openCreateDing" -> {
                    sendDingResultReceiver = DingResultReceiver(callback, "")
                    val localBroadcastManager = LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                    localBroadcastManager.registerReceiver(sendDingResultReceiver, IntentFilter("finishSendDingAction"))
                    registered = sendDingResultReceiver
                    val dingServiceImpl = DingServiceImpl()
                    // Same flow as createDingV2, but sendDingFromJson receives mode 1 instead of
                    // 2.
                    dingServiceImpl.sendDingFromJson(request?.getActivity(), org.json.JSONObject(request?.getParams()?.toJSONString()), JsCallbackWrapper(callback), 1)
                    return true
                }
            }
        } catch (e: Exception) {
            // Unregisters the receiver from the V2 or open branch so a failed request leaves no
            // listener registered. Every exception is reported as a parameter error, and the
            // action still counts as handled.
            registered?.let { LocalBroadcastManager.getInstance(TaurusManager.getApplication()).unregisterReceiver(it) }
            callback?.onError("2", "param error!")
            TaurusLogger.debug("_IM_GD_", "JsApiDingServiceImpl", "isv create ding -- param error")
            return true
        }
        return false
    }

    override fun getApiNameList(): List<String> {
        return listOf("createDing", "createDingV2", "openCreateDing")
    }

    /**
     * Holds only the most recently created receiver, since each bridge call replaces it.
     */
    private lateinit var sendDingResultReceiver: BroadcastReceiver

    /**
     * One instance is created per request. It keeps the page callback for its single result, and
     * the stored text is not read in onReceive.
     */
    class DingResultReceiver(private val callback: WebCallback?, private val text: String) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing "sendDingResult" extra counts as failure. After either outcome the
            // receiver unregisters itself, so each instance reports at most one result.
            if ("finishSendDingAction" == intent?.action) {
                val sendResult = intent.getBooleanExtra("sendDingResult", false)
                if (sendResult) {
                    val json = JSONObject()
                    json.put("success", sendResult)
                    callback?.onSuccess(json)
                } else {
                    callback?.onError("2", "send failed")
                }
                val localBroadcastManager = LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                localBroadcastManager.unregisterReceiver(this)
            }
        }

    }

    /**
     * Serializable so it can be passed as an Intent extra. The constructor's dingType is a raw
     * code that init turns into a channel name.
     */
    class JsApiDingModel(users: List<String>?, tenantId: String?, dingType: String?, text: String?, bizType: Int?) : Serializable {

        var dingType: String? = null
        var users: List<String>? = null
        var tenantId: String? = null
        var text: String? = null
        var bizType: Int? = null

        var vo: Marker2? = null

        var sendIdentity: Int = 0
        var enableChooseReceiver: Boolean = false

        var enableEditText: Boolean = false

        /**
         * Stays -1 until createDing sets it to 0 or 1.
         */
        var receiverType: Int = -1

        init {
            // "0" maps to "vms", "1" to "sms", "2" to "app" and "3" to "shan_sms". Null or any
            // other value becomes "app", so dingType is never null after construction.
            when (dingType) {
                "0" -> {
                    this.dingType = "vms"
                }
                "1" -> {
                    this.dingType = "sms"
                }
                "2" -> {
                    this.dingType = "app"
                }
                "3" -> {
                    this.dingType = "shan_sms"
                }
                else -> {
                    this.dingType = "app"
                }
            }
            this.users = users
            this.tenantId = tenantId
            this.text = text
            this.bizType = bizType
        }
    }

    companion object JsApiCompanion {
    }

}
