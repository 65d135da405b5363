/*
 * IDL service for subscribing and unsubscribing by cid and for a batched status lookup that
 * returns a map from cid to CrowdSubscribeStatus.
 */
package com.alibaba.android.dingtalkim.chat.account.idl

import com.alibaba.android.dingtalkim.chat.account.idl.model.CrowdSubscribeStatus
import com.laiwang.idl.AppName
import taurus.IdlService
import taurus.ServiceCallback

@AppName("DD")
interface CrowdIService : IdlService {
    fun subscribe(cid: String, callback: ServiceCallback<Any>)
    fun unsubscribe(cid: String, callback: ServiceCallback<Any>)
    fun subscribeStatus(cids: List<String>, callback: ServiceCallback<Map<String, CrowdSubscribeStatus>>)
}
