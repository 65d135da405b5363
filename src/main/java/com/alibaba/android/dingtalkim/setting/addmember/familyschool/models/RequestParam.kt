/*
 * Builds serializable requests for picking family-school members. Each request pairs a requestId
 * with an option that tells the picker what to show. buildGuardianRequest fills a GuardianOption
 * whose single required entry holds the given class and guardian uids. buildStudentRequest fills a
 * StudentOption that hides guardians, uses localized title and appellation strings, and reuses its
 * picked students as its disabled ones. Both builders reuse requestId as the option's from field
 * and set requireChooseSelf to true.
 */
package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models

import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.guardian.GuardianOption
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.guardian.PickedGuardians
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.student.PickedStudents
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.student.StudentOption
import taurus.ResourceIds
import taurus.ResourceUtils
import taurus.copyList
import java.io.Serializable

class RequestParam : Serializable {

    var requestId: String? = null

    var option: BaseOption? = null

    companion object {
        private const val serialVersionUID: Long = -6573915607273212178L

        fun buildGuardianRequest(
            corpId: String?, classId: String?, requestId: String?, guardianUids: List<Long>?
        ): RequestParam {
            val requestParam = RequestParam().apply {
                this.requestId = requestId
                this.option = GuardianOption().apply {
                    this.corpId = corpId
                    this.classId = classId
                    this.from = requestId
                    requiredGuardians = mutableListOf()
                    val pickedGuardians = PickedGuardians().apply {
                        this.classId = classId
                        this.guardianUids = guardianUids
                    }
                    // requiredGuardians was just set to a new list, so this add always runs. The
                    // list ends with exactly one entry, even when guardianUids is null.
                    requiredGuardians?.add(pickedGuardians)
                    requireChooseSelf = true
                }
            }
            return requestParam
        }

        fun buildStudentRequest(
            corpId: String?, classId: String?, requestId: String?, studentUids: List<Long>
        ): RequestParam {
            val requestParam = RequestParam().apply {
                this.requestId = requestId
                this.option = StudentOption().apply {
                    this.corpId = corpId
                    this.classId = classId
                    this.from = requestId
                    this.pickedStudents = PickedStudents().apply {
                        this.studentUids = studentUids.copyList()
                    }
                    // This is the same PickedStudents instance as pickedStudents, so a change made
                    // through either field shows in both.
                    this.disabledStudents = this.pickedStudents
                    this.requireChooseSelf = true
                    this.hideGuardian = true
                    this.pageTitle = ResourceUtils.getString(ResourceIds.string.dt_sa_classmate_add_member_title)
                    this.appellation = ResourceUtils.getString(ResourceIds.string.dt_sa_classmate_add_member_appellation)
                }
            }
            return requestParam
        }
    }
}
