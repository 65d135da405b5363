/*
 * Routes conversation-category RPC calls. The method name that ImRpcClient.getPathFromUrl takes
 * from the URL picks one of eight MessageBus endpoints, and the request bytes, headers and
 * callback are forwarded to it unchanged. Each matched case returns right after forwarding, so
 * only an unmatched name reaches the error branch.
 */
package taurus

import com.laiwang.idl.service.ResultError

/**
 * [TaurusNote] CategoryRcpHandler
 */
class CategoryRcpHandler : RpcHandler {
  private val logTag = "CategoryRcpHandler"
  override fun handle(pathUrl: String, req: ByteArray, headers: HttpHeaders, callback: RawResponseCallback<ByteArray>) {
    when (ImRpcClient.getPathFromUrl(pathUrl)) {
      "createCategory" -> {
        ImRpcClient.request("/r/MessageBus/createCategory", req, headers, callback)
        return
      }
      "getCategoryInfo" -> {
        ImRpcClient.request("/r/MessageBus/getCategoryInfo", req, headers, callback)
        return
      }
      "modifyCategoryInfo" -> {
        ImRpcClient.request("/r/MessageBus/modifyCategoryInfo", req, headers, callback)
        return
      }
      "delCategory" -> {
        ImRpcClient.request("/r/MessageBus/delCategory", req, headers, callback)
        return
      }
      "adjustCategoryOrder" -> {
        ImRpcClient.request("/r/MessageBus/adjustCategoryOrder", req, headers, callback)
        return
      }
      "moveConversation" -> {
        ImRpcClient.request("/r/MessageBus/moveConversation", req, headers, callback)
        return
      }

      "listConversationsByCategory" -> {
        ImRpcClient.request("/r/MessageBus/listConversationsByCategory", req, headers, callback)
        return
      }

      "listCategories" -> {
        ImRpcClient.request("/r/MessageBus/listCategories", req, headers, callback)
        return
      }
    }

    // This is reached only when no case matched. The callback is told first, with code "400" and
    // the method name, and then the same text is logged under logTag.
    callback.onError(ResultError("400", "unknown method: " + ImRpcClient.getPathFromUrl(pathUrl)))

    ImLog.logError(logTag, "unknown method: " + ImRpcClient.getPathFromUrl(pathUrl))
  }

  companion object
}
