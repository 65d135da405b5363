/*
 * Options for the guardian list screen. It extends BaseOption with organization, class, role,
 * group type and three guardian selections: required, picked and disabled.
 * RequestParam.buildGuardianRequest fills corpId and classId, adds one required entry, and turns
 * on requireChooseSelf. It leaves role at its Guardian default and maxGuardians at 0.
 */
package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.guardian

import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.BaseOption
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.GroupTypeEnum
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.RoleEnum

/**
 * 监护人列表展示 option
 */
class GuardianOption : BaseOption() {
    /**
     * 组织 id
     */
    var corpId: String? = null

    // 班级id
    var classId: String? = null

    /**
     * 角色，默认为 Guardian
     */
    var role: RoleEnum = RoleEnum.Guardian

    /**
     * 是否必须选中自己，默认 false
     */
    var requireChooseSelf = false

    /**
     * 这个是必选的数据
     */
    var requiredGuardians: MutableList<PickedGuardians>? = null

    var maxGuardians = 0

    /**
     * 选中的数据
     */
    var pickedGuardians: MutableList<PickedGuardians>? = null

    /**
     * 会被禁用的数据
     */
    var disabledGuardians: MutableList<PickedGuardians>? = null

    /**
     * 聊天组类型
     */
    var groupType: GroupTypeEnum? = null


}
