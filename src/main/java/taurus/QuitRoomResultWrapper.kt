/*
 * Copies the entity id, room id and owner id of a QuitRoomResultModel into a plain Kotlin holder
 * whose nullable fields callers can read or change.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.idl.model.QuitRoomResultModel

class QuitRoomResultWrapper {
    var entityId: String? = null
    var roomId: String? = null
    var ownerId: Long? = null

    companion object {
        /**
         * A null model gives null; ownerId is unboxed through NumberUtils.toLong.
         */
        fun fromModel(model: QuitRoomResultModel?): QuitRoomResultWrapper? {
            model ?: return null
            return QuitRoomResultWrapper().apply {
                entityId = model.entityId
                roomId = model.roomId
                ownerId = NumberUtils.toLong(model.ownerId)
            }
        }
    }

}
