/*
 * Forms a preload request with two lists of metadata queries, one for locally held apps and one
 * for top active apps. It also carries extra JSON and a sub-package flag, and decode assigns each
 * by FieldId.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MiniAppPreloadQueryModel implements FieldDecoder {
    // 本地小程序元数据队列
    @FieldId(1)
    public List<MiniAppMetaDataQueryModel> localMiniAppMetaQueryList;

    @FieldId(2)
    public String extendedJson;

    // 是否支持分包下载
    @FieldId(3)
    public Boolean supportSubPackages;
    // top活跃小程序元数据队列
    @FieldId(4)
    public List<MiniAppMetaDataQueryModel> activeMiniAppMetaQueryList;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // The unchecked cast checks only for a List, and its elements are assumed to be
                // MiniAppMetaDataQueryModel.
                this.localMiniAppMetaQueryList = (List<MiniAppMetaDataQueryModel>) value;
                break;
            case 2:
                this.extendedJson = (String) value;
                break;
            case 3:
                this.supportSubPackages = (Boolean) value;
                break;
            case 4:
                this.activeMiniAppMetaQueryList = (List<MiniAppMetaDataQueryModel>) value;
                break;
            // Unlisted indexes land here and change nothing.
            default:
                break;
        }
    }
}
