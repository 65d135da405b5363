/*
 * Converts a KeepAliveRspModel into a KeepAliveRspWrapper: a null model gives null, and any other
 * model gives a new wrapper.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.idl.model.KeepAliveRspModel

class KeepAliveRspWrapper {
    companion object {
        fun fromModel(model: KeepAliveRspModel?): KeepAliveRspWrapper? {
            model ?: return null
            return KeepAliveRspWrapper().apply {
            }
        }
    }

}
