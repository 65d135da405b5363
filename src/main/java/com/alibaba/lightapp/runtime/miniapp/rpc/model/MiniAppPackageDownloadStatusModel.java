/*
 * Records one download attempt: which CDN index was used, whether it succeeded, and extra text.
 * decode assigns each field by its FieldId.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 小程序下载状态
 */
public class MiniAppPackageDownloadStatusModel implements FieldDecoder {

    @FieldId(1)
    public Integer cdnIndex;
    @FieldId(2)
    public Boolean success;
    // 扩展字段
    @FieldId(3)
    public String ext;

    @Override
    public void decode(int index, Object value) {
        // Unknown indexes are ignored, and a value of the wrong type throws ClassCastException.
        switch (index) {
            case 1:
                this.cdnIndex = (Integer) value;
                break;
            case 2:
                this.success = (Boolean) value;
                break;
            case 3:
                this.ext = (String) value;
                break;
        }
    }
}
