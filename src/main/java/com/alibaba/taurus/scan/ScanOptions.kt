/*
 * Holds serializable scan settings that travel as an intent extra to the scan screen. The
 * constructor is private, so instances come only from the nested Builder. The builder keeps its
 * own copy of each field with the same defaults: scan type 3, auto redirect, white list and
 * interceptor on, request code -1 and an empty response key. build checks these values and then
 * copies them into a new instance. The fields are internal, so code in this module reads them
 * directly.
 */
package com.alibaba.taurus.scan

import android.text.TextUtils
import java.io.Serializable

class ScanOptions private constructor() : Serializable {
    //扫码类型
    internal var scanType = 3
    //扫码返回的跳转策略 AUTO_REDIRECT为自动跳转、RETURN_RESULT为返回结果
    internal var resultStrategy = ResultStrategy.AUTO_REDIRECT
    //扫码URL是否做白名单，默认进行白名单匹配
    internal var whiteListEnable = true
    //url跳转是否调用拦截器
    internal var interceptorEnable = true
    //requestCode请求码，RETURN_RESULT策略时必填
    internal var requestCode = -1
    //responseKey  RETURN_RESULT策略时必填,通过responseKey获取结果值
    internal var responseKey = ""

    /**
     * Each setter returns the same builder for chaining, and no value is checked until build.
     */
    class Builder {
        private var scanType = 3
        private var resultStrategy = ResultStrategy.AUTO_REDIRECT
        private var whiteListEnable = true
        private var interceptorEnable = true
        private var requestCode = -1
        private var responseKey = ""

        fun setScanType(scanType: Int): Builder {
            this.scanType = scanType
            return this
        }

        fun setResultStrategy(resultStrategy: ResultStrategy): Builder {
            this.resultStrategy = resultStrategy
            return this
        }

        fun setWhiteListEnable(whiteListEnable: Boolean): Builder {
            this.whiteListEnable = whiteListEnable
            return this
        }

        fun setInterceptorEnable(interceptorEnable: Boolean): Builder {
            this.interceptorEnable = interceptorEnable
            return this
        }

        fun setRequestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }

        fun setResponseKey(responseKey: String): Builder {
            this.responseKey = responseKey
            return this
        }

        fun build(): ScanOptions {
            // With RETURN_RESULT, -1 counts as "request code not set". For example, requestCode 5
            // with responseKey "" throws, and so does requestCode -1 with any key. With
            // AUTO_REDIRECT, both values are copied without checks.
            if (this.resultStrategy == ResultStrategy.RETURN_RESULT && (this.requestCode == -1 || TextUtils.isEmpty(this.responseKey))) {
                throw IllegalArgumentException("if you set ResultStrategy.RETURN_RESULT, you must set requestCode and responseKey!")
            } else {
                // Each call makes a new instance, so one builder can produce several independent
                // options objects.
                return ScanOptions().also {
                    it.scanType = this.scanType
                    it.resultStrategy = this.resultStrategy
                    it.whiteListEnable = this.whiteListEnable
                    it.interceptorEnable = this.interceptorEnable
                    it.requestCode = this.requestCode
                    it.responseKey = this.responseKey

                }
            }
        }
    }
}
