package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models

import java.io.Serializable

/**
 * The error a family-school chooser mini app hands back with a cancel (CancelResult.error).
 */
class ErrorData : Serializable {

    var errorCode: String? = null

    var errorMsg: String? = null

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
