/*
 * Routes group-topic emotion calls by method name. emotionReply and emotionRecall are forwarded
 * through private helpers to MessageBus endpoints. Names that match no case get a 400 error on the
 * callback and a log entry under logTag.
 */
package taurus

import com.laiwang.idl.service.ResultError

/**
 * [TaurusNote] GroupTopicRcpHandler
 */
class GroupTopicRcpHandler : RpcHandler {
  private val logTag = "GroupTopicRcpHandler"
  override fun handle(pathUrl: String, req: ByteArray, headers: HttpHeaders, callback: RawResponseCallback<ByteArray>) {
    when (ImRpcClient.getPathFromUrl(pathUrl)) {
      "emotionRecall" -> {
        recallEmotion(req, headers, callback)
        return
      }
      "emotionReply" -> {
        replyEmotion(req, headers, callback)
        return
      }
      "getTopicEmotions" -> {
        return
      }
      "getTopic" -> {

        return
      }
    }
    // Only names outside all four cases get here, because every case returns.
    callback.onError(ResultError("400", "unknown method: " + ImRpcClient.getPathFromUrl(pathUrl)))

    ImLog.logError(logTag, "unknown method: " + ImRpcClient.getPathFromUrl(pathUrl))
  }

  private val prefix = "p"

  private fun replyEmotion(req: ByteArray, headers: HttpHeaders, callback: RawResponseCallback<ByteArray>) {
    ImRpcClient.request("/r/MessageBus/emotionReply", req, headers, callback)
  }

  private fun recallEmotion(req: ByteArray, headers: HttpHeaders, callback: RawResponseCallback<ByteArray>) {
    ImRpcClient.request("/r/MessageBus/emotionRecall", req, headers, callback)
  }

  companion object
}
