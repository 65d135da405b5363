package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.guardian

import java.io.Serializable

/**
 * One guardian chosen in the guardian chooser (ConfirmData.guardians), shaped as a Student.
 */
class Guardian : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }

    var uid: Long = 0
    var staffId: String? = null
    var name: String? = null
    var avatar: String? = null
}
