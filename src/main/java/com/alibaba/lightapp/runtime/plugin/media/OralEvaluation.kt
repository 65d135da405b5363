/*
 * Connects a light app's spoken-evaluation calls to taurus.OralEvaluationApi and returns the
 * outcomes through plugin callbacks and events. init builds an InitOralRequest from the action
 * arguments and starts a session. It answers later with the session's transactionId, stickyInfo
 * and sendBytes. frag then uploads one audio piece for that transaction and retries failed uploads
 * after longer and longer waits. Evaluation results come back separately through mListener, which
 * re-emits each one as an "onResult" event in the "oralEvaluation" space. The listener is
 * registered in onCreate and again after each init, and is unregistered once in onDestroy.
 */
package com.alibaba.lightapp.runtime.plugin.media

import com.alibaba.android.dingtalkbase.oral.model.FragOralRequest
import com.alibaba.android.dingtalkbase.oral.model.InitOralRequest
import com.alibaba.android.dingtalkbase.oral.model.InitOralResponse
import com.alibaba.android.dingtalkbase.oral.model.OralEvaluationResult
import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.ActionResponse
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.PluginAction
import org.json.JSONObject
import io.reactivex.ObservableSource as ObservableSource2
import java.util.concurrent.TimeUnit

class OralEvaluation : Plugin() {

    /**
     * OralEvaluationListenerHub calls this listener, not any single action call, so results reach
     * the page as events that carry no callbackId.
     */
    private val mListener: taurus.OralEvaluationListener = object : taurus.OralEvaluationListener {
        override fun onTranslate(result: OralEvaluationResult?) {
            super.onTranslate(result)
            taurus.TraceUtil.recordTrace("lightapp", TAG, "OralEvaluation onTranslate, url=" + result?.url)
            val resultJSON = JSONObject()
            try {
                // The result is turned into a JSON string and parsed back so it can sit nested
                // under "result". If that throws, the event is still sent, with an empty object.
                resultJSON.put(JSON_DATA_KEY, JSONObject(taurus.JsonUtils.toJson(result)))
            } catch (t: Throwable) {
                taurus.TraceUtil.recordTrace("lightapp", TAG, "onTranslate error=" + t + ".message")
            }
            notifyFragEvent(resultJSON)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Registering here lets results arrive for the whole life of the plugin; onDestroy undoes
        // it.
        taurus.OralEvaluationListenerHub.register(mListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        taurus.OralEvaluationListenerHub.unregister(mListener)
    }

    @PluginAction(async = true)
    fun init(req: ActionRequest?): ActionResponse {
        // Missing arguments are rejected at once with error code 2, and no request is sent.
        if (req?.args == null) {
            return ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params"))
        }

        val oralRequest = getInitRequest(req)
        // initOral finishes asynchronously. onDataReceived or onException then answers the page
        // later through req.callbackId.
        taurus.OralEvaluationApi.initOral(oralRequest, object : taurus.DataCallback2<InitOralResponse?> {
            override fun onDataReceived(response: InitOralResponse?) {
                if (response == null) {
                    callback(ActionResponse(ActionResponse.Status.ERROR, "init response is null."), req.callbackId)
                    return
                }
                val result = JSONObject()
                result.put(JSON_DATA_KEY, JSONObject().apply {
                    put("transactionId", response.transactionId)
                    put("stickyInfo", response.stickyInfo)
                    put("sendBytes", response.sendBytes)
                })
                success(result, req.callbackId)
            }

            // Progress is ignored, so the page only hears about the final outcome.
            override fun onProgress(progress: InitOralResponse?, total: Int) {}

            override fun onException(code: String?, reason: String?) {
                fail(code, req.callbackId)
                taurus.TraceUtil.recordTrace("lightapp", TAG, "init failed, code=" + code + ", reason=" + reason)
            }

        })

        // 重新注册
        taurus.OralEvaluationListenerHub.register(mListener)

        // furtherResponse tells the runtime that the real answer comes later through callback,
        // success or fail with req.callbackId.
        return ActionResponse.furtherResponse()
    }

    @PluginAction(async = true)
    fun frag(req: ActionRequest?): ActionResponse {
        if (req?.args == null) {
            return ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params"))
        }

        val fragRequest = getFragRequest(req)
        // Wrapping the callback-style fragOral in an Observable lets retryWhen resubscribe. Each
        // resubscription calls fragOral again with the same fragRequest.
        io.reactivex.Observable.create<Void> { emitter ->
            taurus.OralEvaluationApi.fragOral(fragRequest, object : taurus.DataCallback2<Void?> {
                override fun onProgress(progress: Void?, total: Int) {}

                override fun onDataReceived(data: Void?) {
                    emitter.onComplete()
                }

                override fun onException(code: String, reason: String) {
                    emitter.onError(Throwable(("frag failed, code=" + code + ", reason=" + reason)))
                }

            })
        }.subscribeOn(taurus.SchedulerProvider.io())
                .retryWhen(object : taurus.ErrorMapper<io.reactivex.Observable<Throwable>, ObservableSource2<*>> {
                    // The counter lives in this mapper object, which is built anew for each frag
                    // call, so every call gets its own retry budget.
                    private var mIndex: Int = 0
                    private val mRetryCount = 3 //重试次数
                    private val TIME_INTERNAL = 3 //重试间隔 秒
                    
                    override fun apply(throwableObservable: io.reactivex.Observable<Throwable>): ObservableSource2<*> {
                        return throwableObservable.flatMap(object : taurus.ErrorMapper<Throwable, ObservableSource2<out Long>> {
                            override fun apply(e: Throwable): ObservableSource2<out Long> {
                                taurus.TraceUtil.recordTrace("lightapp", TAG, "retryWhen flatMap:" + mIndex)
                                // The first three errors see mIndex 0, 1 and 2, which become 1, 2
                                // and 3, so the retries wait 3, 6 and 9 seconds. The fourth error
                                // sees 3, fails 3 < 3 and is passed on to onError. That gives at
                                // most four attempts.
                                return if (mIndex++ < mRetryCount) {
                                    io.reactivex.Observable.timer(TIME_INTERNAL * mIndex.toLong(), TimeUnit.SECONDS, taurus.SchedulerProvider.io())
                                } else {
                                    io.reactivex.Observable.error(e)
                                }
                            }
                        })
                    }
                })
                .observeOn(taurus.SchedulerProvider.io())
                .subscribe(object : taurus.SafeObserver<Void>() {
                    override fun onNext(value: Void) {

                    }

                    // This runs only after the retries are used up. The page gets the error
                    // message as the failure code.
                    override fun onError(e: Throwable) {
                        fail(e.message, req.callbackId)
                        taurus.TraceUtil.recordTrace("lightapp", TAG, ("frag failed, info=" + e.message + ", id=" + fragRequest.transactionId + ", sequence=" + fragRequest.sequence))
                    }

                    override fun onComplete() {
                        success(req.callbackId)
                    }
                })

        return ActionResponse.furtherResponse()
    }


    /**
     * Absent keys take the optString and optInt defaults, an empty string and 0, so no
     * missing-field error is raised here.
     */
    private fun getInitRequest(req: ActionRequest): InitOralRequest {
        return InitOralRequest().apply {
            appId = getAppId(req)
            transactionId = req.args.optString("transactionId")
            format = req.args.optString("format")
            refText = req.args.optString("refText")
            model = req.args.optString("model")
            typeThreshold = req.args.optInt("typeThreshold")
            attributes = jsonObjectToMap(req.args.optJSONObject("attributes"))
        }
    }


    private fun getFragRequest(req: ActionRequest): FragOralRequest {
        return FragOralRequest().apply {
            transactionId = req.args.optString("transactionId")
            voiceData = req.args.optString("voiceData")
            // Line breaks are stripped so voiceData goes out as one continuous string.
            voiceData = voiceData?.replace("\n", "")
            stickyInfo = req.args.optString("stickyInfo")
            // The boolean flag is sent as 1 or 0; an absent "isEnd" becomes 0.
            isEnd = if (req.args.optBoolean("isEnd"))
                1 else 0
            sequence = req.args.optInt("sequence")
        }
    }

    private fun notifyFragEvent(result: JSONObject) {
        emitEvent(SPACE_NAME, EVENT_NAME, result)
        taurus.TraceUtil.recordTrace("lightapp", TAG, "OralEvaluation notifyEvent")
    }

    /**
     * SPACE_NAME and EVENT_NAME together form the event the page listens to; JSON_DATA_KEY wraps
     * every payload.
     */
    companion object {
        private const val TAG = "OralEvaluation"
        private const val SPACE_NAME = "oralEvaluation"
        private const val EVENT_NAME = "onResult"
        private const val JSON_DATA_KEY = "result"
    }

}
