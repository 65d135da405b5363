/*
 * Routes face-to-face group calls by method name through small private helpers to three MessageBus
 * endpoints, and answers unknown names with a 400 error and a log entry. Only the join path passes
 * a RequestDoneCallback, and only that path can send the local
 * "action_message_create_group_finish" broadcast. Create and sync forward with no completion hook.
 */
package taurus

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.laiwang.idl.service.ResultError

/**
 * [TaurusNote] FaceToFaceRcpHandler
 */
class FaceToFaceRcpHandler : RpcHandler {
  private val logTag = "FaceToFaceRcpHandler"
  override fun handle(pathUrl: String, req: ByteArray, headers: HttpHeaders, callback: RawResponseCallback<ByteArray>) {
    when (ImRpcClient.getPathFromUrl(pathUrl)) {
      "createF2FGroup" -> {
        createGroup(req, headers, callback)
        return
      }
      "joinF2FGroup" -> {
        joinGroup(req, headers, callback)
        return
      }
      "syncF2FMembers" -> {
        syncMembers(req, headers, callback)
        return
      }

    }
    callback.onError(ResultError("400", "unknown method: " + ImRpcClient.getPathFromUrl(pathUrl)))

    ImLog.logError(logTag, "unknown method: " + ImRpcClient.getPathFromUrl(pathUrl))
  }

  private fun createGroup(req: ByteArray, headers: HttpHeaders, callback: RawResponseCallback<ByteArray>) {
    ImRpcClient.request("/r/MessageBus/createF2FGroup", req, headers, callback)
  }

  private fun syncMembers(req: ByteArray, headers: HttpHeaders, callback: RawResponseCallback<ByteArray>) {
    ImRpcClient.request("/r/MessageBus/syncF2FMembers", req, headers, callback)
  }

  private fun joinGroup(req: ByteArray, headers: HttpHeaders, callback: RawResponseCallback<ByteArray>) {
    // Unlike the other two helpers, this one hands ImRpcClient a CreateGroupFinishCallback, so the
    // broadcast is tied to the join request.
    ImRpcClient.request("/r/MessageBus/joinF2FGroup", req, headers, callback, CreateGroupFinishCallback())
  }

  class CreateGroupFinishCallback : ImRpcClient.RequestDoneCallback {
    override fun onComplete() {
      val intent = Intent()
      intent.action = "action_message_create_group_finish"
      // LocalBroadcastManager delivers only to receivers registered in this app's process. It is
      // obtained through the application context.
      LocalBroadcastManager.getInstance(TaurusManager.getApplication()).sendBroadcast(intent)
    }
  }

  companion object
}
