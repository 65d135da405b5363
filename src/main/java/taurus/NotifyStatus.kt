package taurus

import com.alibaba.android.dingtalkim.chat.account.idl.model.CrowdSubscribeStatus

/**
 * 推送状态
 */
class NotifyStatus {
    /**
     * 是否开启推送
     */
    @JvmField
    var enabled = false

    /**
     * 订阅状态
     */
    @JvmField
    var subscribeStatus: CrowdSubscribeStatus? = null
}
