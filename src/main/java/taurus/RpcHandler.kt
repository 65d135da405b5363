/*
 * A contract for handling one raw RPC call and answering through the callback.
 */
package taurus

/**
 * [TaurusNote] RpcRequestDispatcher
 */
interface RpcHandler {
  fun handle(pathUrl: String, req: ByteArray, headers: HttpHeaders, callback: RawResponseCallback<ByteArray>)
}
