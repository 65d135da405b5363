/*
 * Serializable bean carrying a room notice's room and entity ids, member list, owner id, type and
 * room version, built from QuitRoomNoticeModel. fromModel copies the ids, converts members through
 * InteractiveRoomMemberObject.fromModelList and numbers through NumberUtils, and fromModelList
 * maps a whole list the same way.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean

import com.alibaba.dingtalk.interactiveroom.idl.model.QuitRoomNoticeModel
import taurus.NumberUtils
import java.io.Serializable

class QuitRoomNoticeObject : Serializable {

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
     * 通知类型
     */
    var type: Int = 0

    /**
     * 房间版本
     */
    var roomVersion: Long = 0

    companion object {
        private const val serialVersionUID = -2792093920465585341L

        /**
         * A null model gives null; members is whatever InteractiveRoomMemberObject.fromModelList
         * returns for the model's member list.
         */
        fun fromModel(model: QuitRoomNoticeModel?): QuitRoomNoticeObject? {
            if (model == null) {
                return null
            }

            val quitRoomNoticeObject = QuitRoomNoticeObject()
            quitRoomNoticeObject.roomId = model.roomId
            quitRoomNoticeObject.entityId = model.entityId
            quitRoomNoticeObject.members = InteractiveRoomMemberObject.fromModelList(model.members)
            quitRoomNoticeObject.type = NumberUtils.toInt(model.type)
            quitRoomNoticeObject.ownerId = NumberUtils.toLong(model.ownerId)
            quitRoomNoticeObject.roomVersion = NumberUtils.toLong(model.roomVersion)

            return quitRoomNoticeObject
        }

        /**
         * Null or empty input gives null rather than an empty list; each element goes through
         * fromModel, and only non-null results are kept, in input order.
         */
        fun fromModelList(modelList: List<QuitRoomNoticeModel>?): List<QuitRoomNoticeObject>? {
            if (modelList.isNullOrEmpty()) {
                return null
            }
            return ArrayList<QuitRoomNoticeObject>(modelList.size).apply {
                for (item in modelList) {
                    val temp = fromModel(item)
                    temp?.let { this.add(it) }
                }
            }
        }
    }
}
