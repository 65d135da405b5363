package com.alibaba.dingtalk.interactiveroom.biz.bean

import com.alibaba.dingtalk.interactiveroom.idl.model.JoinRoomNoticeModel
import taurus.NumberUtils
import java.io.Serializable

/**
 * Serializable copy of a JoinRoomNoticeModel: members joining a room. The members list is
 * converted through InteractiveRoomMemberObject.fromModelList.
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

        /**
         * Converts each model of the sync batch; null models are skipped. Null or empty input
         * returns null.
         */
        @JvmStatic
        fun fromModel(modelList: List<JoinRoomNoticeModel?>?): List<JoinRoomNoticeObject>? {
            if (modelList.isNullOrEmpty()) {
                return null
            }
            return ArrayList<JoinRoomNoticeObject>(modelList.size).apply {
                for (model in modelList) {
                    if (model == null) {
                        continue
                    }
                    val notice = JoinRoomNoticeObject()
                    notice.roomId = model.roomId
                    notice.entityId = model.entityId
                    notice.members = InteractiveRoomMemberObject.fromModelList(model.members)
                    notice.ownerId = NumberUtils.toLong(model.ownerId)
                    notice.roomVersion = NumberUtils.toLong(model.roomVersion)
                    add(notice)
                }
            }
        }
    }
}
