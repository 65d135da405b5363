/*
 * Mutable builder that copies four nullable fields one to one into a fresh AlertReqModel; each
 * build() call returns a new model, and fields never set stay null.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.idl.model.AlertReqModel

class AlertReqBuilder {
    var roomEntityId: String? = null
    var roomId: String? = null
    var apnBiz: String? = null
    var rpcUuid: String? = null

    fun build(): AlertReqModel {
        return AlertReqModel().apply {
            roomEntityId = this@AlertReqBuilder.roomEntityId
            roomId = this@AlertReqBuilder.roomId
            apnBiz = this@AlertReqBuilder.apnBiz
            rpcUuid = this@AlertReqBuilder.rpcUuid
        }
    }
}
