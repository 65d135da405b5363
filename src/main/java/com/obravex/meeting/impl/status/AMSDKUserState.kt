/*
 * Holds one meeting member's state as a mutable, serializable bean: identity and room fields, role
 * flags, call state, profile details and a permission entity. Every field starts empty, false,
 * zero or null, so callers set only what they know.
 */
package com.obravex.meeting.impl.status

import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.host.AMSDKPermissionEntity
import java.io.Serializable

/**
 * 单个成员的状态
 *
 */
class AMSDKUserState : AMSDKProguardKeep, Serializable {

    //用户的全局唯一id
    var memberUUID: String? = null

    //用户所在的channelId
    var roomId: String = ""
    var roomName: String = ""
    var memberType: Int = 0
    var masterFlag = false
    var creatorFlag = false
    var roomType: Int = 0
    var callState: AMSDKCallState? = null//用户电话通话中状态

    //用户扩展信息。
    var displayName: String? = null
    var userAvatarUrl: String? = null   //用户头像url
    var screenCode: String? = null  //找人标识
    var deptName: String? = null    //部门名
    var deptNameSplit: String? = null   //拼接的deptName
    var email: String? = null   //用户邮箱
    var cellphone: String? = null   //用户电话号码
    var empId: String? = null   //用户工号
    var memberSource: String? = null    //用户来源
    var isHide: Boolean = false   //用户是否是隐藏成员。
    var jobDesc: String? = null     //用户职务。
    var originalJsonStr: String? = null

    var memberPrivilege: AMSDKPermissionEntity? = null  //用户状态权限
    var extensionPhone: String? = null //用户分机号。

    /**
     * The result is the prefix followed by fastjson serialization of the whole object, so every
     * filled field, including email and phone, ends up in the string.
     */
    override fun toString(): String {
        return "AMSDKUserState:" + JSON.toJSONString(this)
    }

}
