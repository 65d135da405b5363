/*
 * Pairs a mini app id with its latest version and serves as one entry in
 * MiniAppPackageQueryModel's list. decode fills index 1 and index 2 in any order.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class MiniAppModelForPackageQuery implements FieldDecoder {

    @FieldId(1)
    public String miniAppId;

    @FieldId(2)
    public String lastVersion;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.miniAppId = (String) value;
                break;
            case 2:
                this.lastVersion = (String) value;
                break;
        }
    }

}
