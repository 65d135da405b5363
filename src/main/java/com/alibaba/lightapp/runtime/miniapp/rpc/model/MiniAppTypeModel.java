/*
 * Pairs a mini app id with its business type code. decode sets bizType for index 1 and miniAppId
 * for index 2, and ignores other indexes.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class MiniAppTypeModel implements FieldDecoder {
    // 应用类型
    @FieldId(1)
    public Integer bizType;

    // 应用id
    @FieldId(2)
    public String miniAppId;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.bizType = (Integer) value;
                break;
            case 2:
                this.miniAppId = (String) value;
                break;
        }
    }
}
