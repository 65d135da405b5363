/*
 * A Kotlin bean whose mutable properties are set by the companion's two fromModel overloads: one
 * converts a single notice, and the other maps a list of notices through it.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean

import com.alibaba.dingtalk.interactiveroom.idl.model.JoinRoomNoticeModel
import taurus.NumberUtils
import java.io.Serializable

/**
 * Serializable copy of a JoinRoomNoticeModel. The members list is converted through
 * InteractiveRoomMemberObject.fromModelList.
 */
class JoinRoomNoticeObject : Serializable {

    /**
     * 房间id
     */
    var roomId: String? = null
    /**
     * 房间实体标识
     */
    var entityId: String? = null
    /**
     * 成员列表
     */
    var members: List<InteractiveRoomMemberObject>? = null
    /**
     * 房主id
     */
    var ownerId: Long = 0

    /**
     * 房间版本
     */
    var roomVersion: Long = 0

    companion object {
        private const val serialVersionUID = 1L

        fun fromModel(model: JoinRoomNoticeModel?): JoinRoomNoticeObject? {
            if (model == null) {
                return null
            }

            val joinRoomNoticeObject = JoinRoomNoticeObject()
            joinRoomNoticeObject.roomId = model.roomId
            joinRoomNoticeObject.entityId = model.entityId
            // members follows fromModelList's rules: null when the notice has no list, and with no
            // entries for null member models.
            joinRoomNoticeObject.members = InteractiveRoomMemberObject.fromModelList(model.members)
            joinRoomNoticeObject.ownerId = NumberUtils.toLong(model.ownerId)
            joinRoomNoticeObject.roomVersion = NumberUtils.toLong(model.roomVersion)

            return joinRoomNoticeObject
        }

        /**
         * Null or empty input returns null. Null models are skipped, so the output can be shorter.
         */
        fun fromModel(modelList: List<JoinRoomNoticeModel?>?): List<JoinRoomNoticeObject>? {
            // isNullOrEmpty also smart-casts modelList to non-null for the loop below; an empty
            // list gives null here, unlike fromModelList, which gives an empty list.
            if (modelList.isNullOrEmpty()) {
                return null
            }
            return ArrayList<JoinRoomNoticeObject>(modelList.size).apply {
                for (item in modelList) {
                    // Each element goes through the single-model overload, so [a, null, b] yields
                    // a list of two objects.
                    fromModel(item)?.let { this.add(it) }
                }
            }
        }
    }
}
