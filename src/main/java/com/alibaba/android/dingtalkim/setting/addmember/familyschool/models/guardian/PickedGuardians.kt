package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.guardian

import java.io.Serializable

/**
 * The guardians picked (or required, or disabled) in one class.
 */
class PickedGuardians : Serializable {

    var classId: String? = null

    var guardianUids: List<Long>? = null

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
