package com.alibaba.android.dingtalkbase.translate.listener

import com.alibaba.android.dingtalkbase.translate.obj.RealTimeSpeechResultObject
import org.json.JSONException

/**
 * onTranslate does nothing by default, so subclasses override it only to receive results; result may
 * be null.
 */
abstract class IVoiceTranslateListener {
    enum class Source {
        /**
         * push推送的结果
         */
        Push,
        /**
         * 就是发送后返回的结果
         */
        Para
    }

    /**
     * 返回语音翻译的结果
     *
     * @param source [Source] 结果是push返回的还是发送语音后直接返回的
     */
    @Throws(JSONException::class)
    open fun onTranslate(result: RealTimeSpeechResultObject?, source: Source) {
    }
}
