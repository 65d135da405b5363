/*
 * Holds preload settings: an expiry time, ids whose downloads need checking, a whitelist of ids to
 * preload, a nested package model and a threshold for top active apps. decode stores each value by
 * its FieldId index.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MiniAppPreloadModel implements FieldDecoder {
    // 过期时间
    @FieldId(1)
    public Long expireTime;
    // 需要检测下载的小程序id列表
    @FieldId(2)
    public List<String> needCheckDownloadMiniAppIdList;
    // 预下载白名单
    @FieldId(3)
    public List<String> preloadMiniAppIdWhiteList;
    @FieldId(4)
    public MiniAppPackageModel miniAppPackageModel;
    // top活跃小程序预下载阈值
    @FieldId(5)
    public Integer topActiveMiniAppThreshold;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.expireTime = (Long) value;
                break;
            case 2:
                this.needCheckDownloadMiniAppIdList = (List<String>) value;
                break;
            case 3:
                this.preloadMiniAppIdWhiteList = (List<String>) value;
                break;
            case 4:
                // The value must already be a built MiniAppPackageModel, since this decode does
                // not assemble one from raw fields. Any other type throws ClassCastException.
                this.miniAppPackageModel = (MiniAppPackageModel) value;
                break;
            case 5:
                this.topActiveMiniAppThreshold = (Integer) value;
                break;
        }
    }
}
