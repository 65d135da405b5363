package taurus

import com.alibaba.android.dingtalkbase.translate.model.CommitRequestModel
import com.alibaba.android.dingtalkbase.translate.model.FragRequestModel
import com.alibaba.android.dingtalkbase.translate.model.PreRequestModel

/**
 * 语音翻译请求外观类
 */
object TranslateFacade {
    /**
     * 语音翻译请求类对象
     */
    private val translator: TranslateRequestClient

    /**
     * 发送预请求
     *
     * @param model    pre model
     * @param callback 上层结果回调
     */
    public fun sendPreRequest(model: PreRequestModel?, callback: DataCallback2<PreResult?>?) {
        // One shared client serves every call; TranslateRequestClient holds no fields, so
        // concurrent requests share nothing but it.
        translator.sendPreRequest(model, callback)
    }

    /**
     * 发送Frag 请求
     *
     * @param model    frag model
     * @param callback 回调
     */
    public fun sendFragRequest(model: FragRequestModel?,
                               orgType: String?,
                               callback: DataCallback2<Void?>?) {
        translator.sendFragRequest(model, orgType, callback)
    }

    /**
     * 发送 Commit 请求
     *
     * @param model    commit model
     * @param callback 上层结果回调
     */
    public fun sendCommitRequest(model: CommitRequestModel?,
                                 orgType: String?,
                                 callback: DataCallback2<Void?>?) {
        translator.sendCommitRequest(model, orgType, callback)
    }

    /**
     * Runs once, on first access to the object, before any request method can use translator.
     */
    init {
        translator = TranslateRequestClient()
    }
}
