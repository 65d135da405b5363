package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * Answer of a plugin package request: the plugins of the bundle.
 */
public final class MiniAppAriverPluginPackageDownloadResult implements FieldDecoder {

    @FieldId(1)
    public List<Object> plugins;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                plugins = (List<Object>) fieldValue;
                break;
        }
    }
}
