package com.alibaba.taurus.im.base.model.rpc;

/** How an RPC body is encoded on the long link: JSON text, or MessagePack (PACK). */
public enum RpcDataType {
    JSON,
    PACK
}
