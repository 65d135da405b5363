/*
 * Mutable builder for QuitRoomReqModel. build() copies the entity id, room id, forceAchieveTheGoal
 * flag and type code, which stay null, null, false and 0 if never set.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.idl.model.QuitRoomReqModel

class QuitRoomReqBuilder {
    var entityId: String? = null
    var roomId: String? = null
    var forceAchieveTheGoal: Boolean = false
    var type: Int = 0

    fun build(): QuitRoomReqModel {
        return QuitRoomReqModel().apply {
            entityId = this@QuitRoomReqBuilder.entityId
            roomId = this@QuitRoomReqBuilder.roomId
            forceAchieveTheGoal = this@QuitRoomReqBuilder.forceAchieveTheGoal
            type = this@QuitRoomReqBuilder.type
        }
    }
}
