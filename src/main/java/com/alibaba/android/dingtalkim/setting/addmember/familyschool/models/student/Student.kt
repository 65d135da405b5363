/*
 * Serializable holder for a student's uid, staff id, name and avatar; fields default to 0 or null.
 */
package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.student

import java.io.Serializable

class Student: Serializable{
    companion object {
        private const val serialVersionUID: Long = 7853968831194464022L
    }

    var uid: Long = 0
    var staffId: String? = null
    var name: String? = null
    var avatar: String? = null
}
