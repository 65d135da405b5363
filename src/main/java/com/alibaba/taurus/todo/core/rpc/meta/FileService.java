/*
 * Asynchronous RPC contract for creating symlinks with metadata and for reading and writing media
 * metadata. Each call delivers its typed response through the supplied callback.
 */
package com.alibaba.taurus.todo.core.rpc.meta;

import taurus.RpcService;
import taurus.ServiceCallback;

public interface FileService extends RpcService {

    void createSymlinkWithMeta(CreateSymlinkWithMetaRequest request,
                               ServiceCallback<CreateSymlinkWithMetaResponse> callback);

    void getMeta(GetMetaRequest request, ServiceCallback<GetMetaResponse> callback);

    void setMeta(SetMetaRequest request, ServiceCallback<SetMetaResponse> callback);
}
