package com.alibaba.android.dingtalkim.chat.imopen.idl

import com.alibaba.android.dingtalkim.base.model.GroupAppAuthRequestModel
import com.alibaba.android.dingtalkim.base.model.GroupAppAuthResponseModel
import com.laiwang.idl.AppName

import taurus.BaseIdlService
import taurus.ServiceCallback

/**
 * 组授权
 */
@AppName(value = "DD")
interface GroupAppAuthService : BaseIdlService {
    /**
     * 授权
     */
    fun auth(request: GroupAppAuthRequestModel, callback: ServiceCallback<GroupAppAuthResponseModel>)
}
