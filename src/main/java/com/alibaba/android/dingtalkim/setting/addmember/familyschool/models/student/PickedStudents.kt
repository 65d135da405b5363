package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.student

import java.io.Serializable

/**
 * The students picked (or disabled) in the student chooser.
 */
class PickedStudents : Serializable {

    var studentUids: List<Long>? = null

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
