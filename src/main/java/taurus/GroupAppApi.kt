/*
 * Contract for group app calls, authorizing and sending a message as the user, each answering
 * asynchronously through a DataCallback2 whose result may be null.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.GroupAppAuthRequestObject
import com.alibaba.android.dingtalkim.base.model.GroupAppAuthResponseObject
import com.alibaba.android.dingtalkim.base.model.GroupAppSendMsgAsUserRequestObject
import com.alibaba.android.dingtalkim.base.model.GroupAppSendMsgAsUserResponseObject

interface GroupAppApi {
    fun auth2(
        request: GroupAppAuthRequestObject?,
        callback: DataCallback2<GroupAppAuthResponseObject?>?
    )

    fun sendMsgAsUser(
        request: GroupAppSendMsgAsUserRequestObject?,
        callback: DataCallback2<GroupAppSendMsgAsUserResponseObject?>?
    )
}
