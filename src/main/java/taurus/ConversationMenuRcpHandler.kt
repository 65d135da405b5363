/*
 * Forwards the two conversation-menu calls, getMenuByCid and actionReport, to Adaptor endpoints
 * without changing the request. Any other name gets an error with code "0" and a localized update
 * tip, and nothing is logged.
 */
package taurus

import com.laiwang.idl.service.ResultError

/**
 * [TaurusNote] ConversationMenuRcpHandler
 */
class ConversationMenuRcpHandler : RpcHandler {

  override fun handle(pathUrl: String, req: ByteArray, headers: HttpHeaders, callback: RawResponseCallback<ByteArray>) {
    when (ImRpcClient.getPathFromUrl(pathUrl)) {
      "getMenuByCid" ->{
        ImRpcClient.request("/r/Adaptor/IDLConversationMenu/getMenuByCid", req, headers, callback)
        return
      }
      "actionReport" -> {
        ImRpcClient.request("/r/Adaptor/IDLConversationMenu/actionReport", req, headers, callback)
        return
      }
    }
    callback.onError(ResultError("0", TaurusManager.getApplication().getString(StringResources2.Ids.menu_click_update_tips)))
  }

  companion object
}
