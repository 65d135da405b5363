package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models

import java.io.Serializable

/**
 * What all family-school chooser options share: the from value, which RequestParam's builders set
 * to the request id.
 */
open class BaseOption : Serializable {

    var from: String? = null

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
