/*
 * Serializable confirmation payload that names the organization and class, with a nullable,
 * mutable list of guardians.
 */
package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.guardian

import java.io.Serializable

class ConfirmData : Serializable {

    var corpId: String? = null

    var classId: String? = null

    var guardians: MutableList<Guardian>? = null

    companion object {
        private const val serialVersionUID: Long = 4803275234532438603L
    }
}
