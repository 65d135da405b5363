/*
 * Serializable result of a cancel request. It holds the request id it answers and nullable error
 * details.
 */
package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models

import java.io.Serializable

class CancelResult : Serializable {
    
    // 此次请求的 request id
    var requestId: String? = null

    // 错误信息
    var error: ErrorData? = null

    companion object {
        private const val serialVersionUID: Long = 2526361143747433680L
    }
}
