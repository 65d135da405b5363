/*
 * Mutable builder that copies the room entity id and room id into a new KeepAliveReqModel on each
 * build() call; fields never set stay null.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.idl.model.KeepAliveReqModel

class KeepAliveReqBuilder {
    var roomEntityId: String? = null
    var roomId: String? = null

    fun build(): KeepAliveReqModel {
        return KeepAliveReqModel().apply {
            this.roomEntityId = this@KeepAliveReqBuilder.roomEntityId
            this.roomId = this@KeepAliveReqBuilder.roomId
        }
    }
}
