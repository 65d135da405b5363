/*
 * Asks the server to copy a media file and emits the new media id. copyFile sends a
 * FileForwardRequest through the RPC requester's legacy call and bridges its callback into an
 * Observable: one id then completion on success, a ServerException otherwise.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.disk.core.exp.ServerException
import com.alibaba.taurus.disk.core.model.FileForwardRequest
import com.alibaba.taurus.disk.core.model.FileForwardResponse
import com.alibaba.taurus.im.base.model.rpc.RpcDataType
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition
import io.reactivex.Observable

class FileForwarder {
    fun copyFile(inMediaId: String) : Observable<String> {
        return Observable.create { emitter ->
                    val request = FileForwardRequest()
                    // The request map keys the source id with an empty value, and the response is
                    // read back under that same key.
                    request.mediaId = MapUtils.of(Pair(inMediaId, ""))
                    val requester = TaurusSdk.getService(RpcRequester::class.java)
                    requester!!.requestLegacy(RpcRequestCondition.Builder()
                            .setPath("/r/FileUpload/fileForward")
                            .setRequestMarshal(request)
                            .setDataType(RpcDataType.PACK)
                            .build(), FileForwardResponse::class.java,
                            object : TypedCallback<FileForwardResponse> {
                                override fun onSuccess(response: FileForwardResponse) {
                                    val fid = response.mediaId[inMediaId]
                                    // A missing or empty id in the response counts as failure, so
                                    // the !! below only sees a non-empty id.
                                    if (TextUtils.isEmpty(fid)) {
                                        emitter.onError(ServerException("lwp copy file failed"))
                                    } else {
                                        emitter.onNext(fid!!)
                                        emitter.onComplete()
                                    }
                                }

                                override fun onFailure(errorMsg: String) {
                                    // The server's error text is dropped; both failure paths raise
                                    // the same message.
                                    emitter.onError(ServerException("lwp copy file failed"))
                                }
                            })


                }

    }

    companion object
}
