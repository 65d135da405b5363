package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.student

import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.BaseOption

/**
 * 学生列表展示 option
 */
class StudentOption : BaseOption() {
    /**
     * 组织 id
     */
    var corpId: String? = null

    // 班级id
    var classId: String? = null

    /**
     * 是否必须选中自己，默认 false
     */
    var requireChooseSelf = false

    /**
     * 是否隐藏监护人，默认 false
     */
    var hideGuardian = false

    /**
     * 选中的数据
     */
    var pickedStudents: PickedStudents? = null

    /**
     * 会被禁用的数据
     */
    var disabledStudents: PickedStudents? = null

    /**
     * 页面标题
     */
    var pageTitle: String? = null

    /**
     * 称谓
     */
    var appellation: String? = null
}
