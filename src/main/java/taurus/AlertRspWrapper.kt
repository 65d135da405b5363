/*
 * Turns an AlertRspModel into an AlertRspWrapper, giving null for a null model and a new wrapper
 * otherwise.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.idl.model.AlertRspModel

class AlertRspWrapper {
    companion object {
        fun fromModel(model: AlertRspModel?): AlertRspWrapper? {
            model ?: return null
            return AlertRspWrapper().apply {
            }
        }
    }

}
