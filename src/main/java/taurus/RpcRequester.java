/*
 * Sends an RPC described by a request condition and decodes the reply into responseClass for a
 * typed callback; requestLegacy is deprecated and reports failure as a single string.
 */
package taurus;

import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;

public interface RpcRequester {

    <T> void request(RpcRequestCondition rpcRequestCondition, Class<T> responseClass, TypedProgressCallback<T> callback);

    @Deprecated
    <T> void requestLegacy(RpcRequestCondition rpcRequestCondition, Class<T> responseClass, TypedCallback<T> callback);
}
