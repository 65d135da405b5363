package com.alibaba.android.dingtalkim.chat.imopen.idl

import com.alibaba.android.dingtalkim.base.model.GroupAppUserSendMessageRequestModel
import com.alibaba.android.dingtalkim.base.model.GroupAppUserSendMessageResponseModel
import com.laiwang.idl.AppName

import taurus.BaseIdlService
import taurus.ServiceCallback

/**
 * 应用发消息
 */
@AppName(value = "DD")
interface GroupAppMessageService : BaseIdlService {
    /**
     * 用户发送消息
     */
    fun userSend(request: GroupAppUserSendMessageRequestModel, callback: ServiceCallback<GroupAppUserSendMessageResponseModel>)
}
