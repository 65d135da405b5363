/*
 * Represents a meeting member whose identity is uuid plus member type and room type, and tracks
 * which device types the member has online. handleDeviceType adds types to an ordered list or
 * removes them, firstDeviceType reads the list, and resetStatus empties it. Other fields are read
 * lazily from the raw JSON string given at construction. That string is parsed on the first
 * getAttribute call and the result is cached for later calls.
 */
package com.obravex.meeting.impl.member

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.AMSDKMemberType

import taurus.SdkLogger

open class AMSDKUser constructor(
    val uuid: String,
    val name: String?,
    val userId: String?,
    val memberType: AMSDKMemberType, // 成员类型
    val roomType: AMSDKMeetingRoomType, // 会议类型
    val screenCode: String?,
    val roomId: String?, //roomId String
    val extensionPhone: String, //分机号 String
    val cellPhone: String, //手机号 String
    val deptName: String?,
    val deptNameSplit: String?,
    val jobDesc: String?,
    val avatarUrl: String?,
    val originalJsonStr: String?, //原始入参 String
    val email: String?

) : AMSDKProguardKeep {

    /**
     * Kept in insertion order and free of duplicates by handleDeviceType, so the first element is
     * the earliest type that is still online.
     */
    private val deviceTypes = mutableListOf<AMSDKInternalDeviceType>()
    private val LOG_TAG = "AMSDKUser"
    private var jsonObj: JSONObject? = null

    internal fun getDeviceByType(
        deviceType: AMSDKInternalDeviceType,
        phoneNum: String?
    ): AMSDKMeetingDevice? {
        return null
    }

    fun isEmpty(): Boolean {
        return originalJsonStr.isNullOrEmpty()
    }

    fun firstDeviceType(): AMSDKInternalDeviceType {
        return deviceTypes.firstOrNull() ?: AMSDKInternalDeviceType.DEVICE_UNKNOWN
    }

    internal fun handleDeviceType(deviceType: AMSDKInternalDeviceType, online: Boolean) {
        // DEVICE_UNKNOWN is ignored for both online and offline. It never enters the list, so
        // firstDeviceType returns it only as the fallback when the list is empty.
        if (deviceType == AMSDKInternalDeviceType.DEVICE_UNKNOWN) {
            return
        }
        if (online) {
            if (deviceTypes.contains(deviceType)) {
                return
            }
            deviceTypes.add(deviceType)
        } else {
            //offline
            deviceTypes.remove(deviceType)
        }

    }

    fun resetStatus() {
        deviceTypes.clear()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AMSDKUser) return false
        if (memberType != other.memberType) return false
        if (roomType != other.roomType) return false
        return uuid == other.uuid
    }

    /**
     * Mixes the same three fields that equals compares, using the ordinal for memberType. Name and
     * the other profile fields never affect identity.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + memberType.ordinal
        result = 31 * result + roomType.hashCode()
        return result
    }

    override fun toString(): String {
        return "User(uuid='$uuid', displayName=$name, userId:$userId deviceTypes=${deviceTypes})"
    }


    fun getAttribute(key: String): String? {
        // Parses only while jsonObj is still null, and reuses the cached object afterwards. When
        // originalJsonStr is null, nothing is parsed and every key returns null.
        if (jsonObj == null && originalJsonStr != null) {
            SdkLogger.debug(LOG_TAG) { "getAttribute originalJsonStr:$originalJsonStr" }
            jsonObj = JSON.parseObject(originalJsonStr)
        }
        return jsonObj?.getString(key)
    }

}
