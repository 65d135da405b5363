/*
 * Asks the server for the encrypt box status of each org the current user belongs to. Org ids from
 * ContactInterface become Long values, non-positive ones are dropped, and one request per
 * remaining org, all with the same APP_ID, goes out in a single queryBoxStatus call. RpcCallback
 * passes the reply or the error on to the caller's Callback through CallbackUtils and logs either
 * result.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalkim.encrypt.encryptbox.idl.model.EncryptBoxStatusReqModel
import com.alibaba.android.dingtalkim.encrypt.encryptbox.`object`.EncryptBoxStatusObject
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils

internal class RemoteSource {
    fun fetchBoxStatus(callback: Callback<MutableList<EncryptBoxStatusObject?>?>) {
        val contactInterface: ContactInterface = ContactInterface.getInterfaceImpl()
        val list = contactInterface.getCurrentUserOrgIdList()
        if (list == null) {
            // With no org list, the caller gets success with null, which BoxStatusDataCenter's
            // merge ignores.
            CallbackUtils.onSuccess(callback, null)
            return
        }

        val reqList: MutableList<EncryptBoxStatusReqModel?> = ArrayList<EncryptBoxStatusReqModel?>(list.size)
        for (boxedOrgId in list) {
            // An id that converts to zero or a negative value gets no request.
            val orgId = NumberUtils.toLong(boxedOrgId)
            if (orgId > 0) {
                val req: EncryptBoxStatusReqModel = EncryptBoxStatusReqModel()
                req.orgId = orgId
                req.appId = APP_ID
                reqList.add(req)
            }
        }

        // An empty request list reports success with null instead of sending a request.
        if (reqList.size == 0) {
            CallbackUtils.onSuccess(callback, null)
            return
        }

        ServiceHub.getInstance().recordService.queryBoxStatus(reqList, RpcCallback(callback))
    }

    /**
     * The reply is handed on unchanged, including a null list, and progress updates are not passed
     * on.
     */
    class RpcCallback(private val callback: Callback<MutableList<EncryptBoxStatusObject?>?>?) :
        DataCallback2<MutableList<EncryptBoxStatusObject?>?> {
        override fun onDataReceived(data: MutableList<EncryptBoxStatusObject?>?) {
            handleResult(data)
        }

        override fun onException(code: String?, reason: String?) {
            Logger3.log(
                "BoxStatusRemoteSource",
                arrayOf<String?>("getEncryptBoxStatus rpc exception, code=", code, ", reason=", reason)
            )
            CallbackUtils.onException(callback, code, reason)
        }

        fun handleResult(data: MutableList<EncryptBoxStatusObject?>?) {
            Logger3.log("BoxStatusRemoteSource", "getEncryptBoxStatus rpc success, size =" + data?.size)
            CallbackUtils.onSuccess(callback, data)
        }

        override fun onProgress(data: MutableList<EncryptBoxStatusObject?>?, progress: Int) {
        }
    }

    companion object {
        private const val APP_ID = 1289L
    }
}
