/*
 * Sends the three speech-translation calls, pre, frag and commit, through the
 * RealTimeSpeechTranslateService obtained from ServiceFactory on each call. Each call wraps the
 * caller's DataCallback2 in a callback object: pre converts the response model to a PreResult,
 * while frag and commit forward a Void result. A null model never reaches the service; the
 * callback receives err_parameter instead. For frag and commit, a non-empty orgType attaches a uip
 * header filter to the callback before the request is sent.
 */
package taurus

import com.alibaba.android.dingtalkbase.translate.model.CommitRequestModel
import com.alibaba.android.dingtalkbase.translate.model.FragRequestModel
import com.alibaba.android.dingtalkbase.translate.model.PreRequestModel
import com.alibaba.android.dingtalkbase.translate.model.PreResponseModel
import com.alibaba.android.dingtalkbase.translate.service.RealTimeSpeechTranslateService
import com.laiwang.idl.client.ServiceFactory

/**
 * 语音翻译请求类
 */
class TranslateRequestClient {
    /**
     * 发送预请求
     *
     * @param model    pre model
     * @param callback 上层结果回调
     */
    fun sendPreRequest(model: PreRequestModel?, callback: DataCallback2<PreResult?>?) {
        if (model == null) {
            // When the callback is also null, the rejected request is dropped without notice.
            callback?.onException("err_parameter", "err_parameter")
            return
        }
        // PreCallback converts the PreResponseModel before the caller's callback sees it; pre
        // requests get no uip filter.
        val preCallback = PreCallback(callback)
        (ServiceFactory.get(
                RealTimeSpeechTranslateService::class.java) as RealTimeSpeechTranslateService).pre(model, preCallback as ServiceCallback<PreResponseModel>)
    }

    /**
     * 发送片段请求
     *
     * @param model    frag model
     * @param callback 上层结果回调
     */
    fun sendFragRequest(model: FragRequestModel?,
                        orgType: String?,
                        callback: DataCallback2<Void?>?) {
        if (model == null) {
            callback?.onException("err_parameter", "err_parameter")
            return
        }
        val fragCallback = FragCallback(callback)
        // 请求添加 uip filter
        addUipFilter(fragCallback, orgType)
        (ServiceFactory.get(
                RealTimeSpeechTranslateService::class.java) as RealTimeSpeechTranslateService).frag(model, fragCallback as ServiceCallback<Void>)
    }

    /**
     * 发送Commit 请求
     *
     * @param model    commit model
     * @param callback 上层结果回调
     */
    fun sendCommitRequest(model: CommitRequestModel?,
                          orgType: String?,
                          callback: DataCallback2<Void?>?) {
        if (model == null) {
            callback?.onException("err_parameter", "err_parameter")
            return
        }
        val commitCallback = CommitCallback(callback)
        // 请求添加 uip filter
        addUipFilter(commitCallback, orgType)
        (ServiceFactory.get(
                RealTimeSpeechTranslateService::class.java) as RealTimeSpeechTranslateService).commit(model, commitCallback as ServiceCallback<Void>)
    }

    /**
     * 组织类型不为空时，给请求加对应的 uip 请求头
     *
     * @param belongCallback 请求回调
     * @param orgType        组织类型
     */
    private fun addUipFilter(belongCallback: ForwardingCallback<*>,
                             orgType: String?) {
        // A null or empty orgType adds nothing, so the request goes out without the uip header.
        if (orgType == null || orgType.isEmpty()) {
            return
        }
        // A new TimeoutFilter is built for each request and registered on that request's callback
        // through addBeforeFiler.
        val filter = TimeoutFilter()
        filter.addHeader("uip", orgType)
        belongCallback.addBeforeFiler(filter)
    }

    /**
     * 预请求回调
     */
    private class PreCallback
    /**
     * 构造函数
     *
     * @param callback 上层回调
     */
    constructor(callback: DataCallback2<PreResult?>?) : ConvertingCallback<PreResponseModel?, PreResult?>(callback) {
        // fromResponse turns a null response into a null PreResult.
        override fun convertDo(serviceResult: PreResponseModel?): PreResult? {
            return convertPreResponse(serviceResult)
        }

        fun convertPreResponse(model: PreResponseModel?): PreResult? {
            return PreResult.fromResponse(model)
        }
    }

    /**
     * 片段请求回调
     */
    private class FragCallback
    /**
     * 构造函数
     *
     * @param callback 上层回调
     */
    constructor(callback: DataCallback2<Void?>?) : ForwardingCallback<Void?>(callback)

    /**
     * 提交请求回调
     */
    private class CommitCallback
    /**
     * 构造函数
     *
     * @param callback 上层回调
     */
    constructor(callback: DataCallback2<Void?>?) : ForwardingCallback<Void?>(callback)
}
