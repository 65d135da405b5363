package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * Request of the plugin packages of a mini app or widget, sent over the RPC codec.
 */
public final class MiniAppAriverPluginPackageDownloadRequest implements FieldDecoder {

    /** The bundle the plugins are fetched for. */
    @FieldId(1)
    public String bundleId;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                bundleId = (String) fieldValue;
                break;
        }
    }
}
