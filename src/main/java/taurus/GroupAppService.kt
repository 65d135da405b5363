/*
 * Implements GroupAppApi over remote IDL services: each call checks its arguments, converts the
 * request with toIdl, and hands the service a ConvertingCallback that maps the IDL reply back to
 * the app-level response with fromIdl. A null callback ends the call without any notice, and a
 * null request is answered with PARAMETER_ERR before the service is fetched.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.GroupAppAuthRequestObject
import com.alibaba.android.dingtalkim.base.model.GroupAppAuthResponseModel
import com.alibaba.android.dingtalkim.base.model.GroupAppAuthResponseObject
import com.alibaba.android.dingtalkim.base.model.GroupAppSendMsgAsUserRequestObject
import com.alibaba.android.dingtalkim.base.model.GroupAppSendMsgAsUserResponseObject
import com.alibaba.android.dingtalkim.base.model.GroupAppUserSendMessageResponseModel
import com.alibaba.android.dingtalkim.chat.imopen.idl.GroupAppAuthService
import com.alibaba.android.dingtalkim.chat.imopen.idl.GroupAppMessageService
import com.laiwang.idl.client.ServiceFactory

class GroupAppService : GroupAppApi {
    override fun auth2(
        request: GroupAppAuthRequestObject?,
        callback: DataCallback2<GroupAppAuthResponseObject?>?
    ) {
        if (callback == null) {
            return
        }
        // The request is checked after the callback so the error has somewhere to go; toIdl is
        // then never given null.
        if (request == null) {
            CallbackHelper.onException(callback, "101002", "PARAMETER_ERR")
            return
        }
        val converted = GroupAppAuthCallback(callback, callback)
        val idlRequest = GroupAppAuthRequestObject.toIdl(request)
        ServiceFactory.get(
            GroupAppAuthService::class.java
        ).auth(idlRequest, converted)
    }

    override fun sendMsgAsUser(
        request: GroupAppSendMsgAsUserRequestObject?,
        callback: DataCallback2<GroupAppSendMsgAsUserResponseObject?>?
    ) {
        if (callback == null) {
            return
        }
        if (request == null) {
            CallbackHelper.onException(callback, "101002", "PARAMETER_ERR")
            return
        }
        // The caller's callback is passed twice; only the second argument reaches
        // ConvertingCallback.
        val converted = GroupAppSendMsgCallback(callback, callback)
        val idlRequest = GroupAppSendMsgAsUserRequestObject.toIdl(request)
        // Sends through the message service, while auth2 uses the auth service.
        ServiceFactory.get(
            GroupAppMessageService::class.java
        ).userSend(idlRequest, converted)
    }

    private class GroupAppAuthCallback(
        callback: DataCallback2<GroupAppAuthResponseObject?>,
        cb: DataCallback2<GroupAppAuthResponseObject?>?
    ) :
        ConvertingCallback<GroupAppAuthResponseModel, GroupAppAuthResponseObject?>(cb) {
        /**
         * Called with the IDL reply; delegates to toAuthResponse, which uses fromIdl, so null
         * handling is up to fromIdl.
         */
        override fun convertDo(idlObject: GroupAppAuthResponseModel?): GroupAppAuthResponseObject? {
            return toAuthResponse(idlObject)
        }

        fun toAuthResponse(idlModel: GroupAppAuthResponseModel?): GroupAppAuthResponseObject? {
            return GroupAppAuthResponseObject.fromIdl(idlModel)
        }
    }

    private class GroupAppSendMsgCallback(
        callback: DataCallback2<GroupAppSendMsgAsUserResponseObject?>,
        cb: DataCallback2<GroupAppSendMsgAsUserResponseObject?>?
    ) :
        ConvertingCallback<GroupAppUserSendMessageResponseModel, GroupAppSendMsgAsUserResponseObject?>(cb) {
        /**
         * Same shape as the auth callback: the user-send reply model becomes a
         * GroupAppSendMsgAsUserResponseObject via fromIdl.
         */
        override fun convertDo(idlObject: GroupAppUserSendMessageResponseModel?): GroupAppSendMsgAsUserResponseObject? {
            return toSendResponse(idlObject)
        }

        fun toSendResponse(idlModel: GroupAppUserSendMessageResponseModel?): GroupAppSendMsgAsUserResponseObject? {
            return GroupAppSendMsgAsUserResponseObject.fromIdl(idlModel)
        }
    }
}
