package com.alibaba.android.dingtalkim.chat.imopen.idl

import com.laiwang.idl.AppName

import taurus.BaseIdlService
import taurus.ServiceCallback

/**
 * IM 基础的ID映射等功能
 */
@AppName(value = "DD")
interface IMOpenBaseService : BaseIdlService {
    /**
     * 根据cid获取openConversationId
     */
    fun getOpenConversationIdByCid(cid: String, callback: ServiceCallback<String>)

    /**
     * 根据openConversationId获取cid
     */
    fun getCidByOpenConversationId(openConversationId: String, callback: ServiceCallback<String>)
}
