/*
 * Wire model of one version record: user id, a versionBiz string, a numeric version and an
 * extension string. decode maps ordinals 1 to 4 onto these fields in declaration order, and
 * LinkAllVersionsModel nests it both singly and in a list.
 */
package com.alibaba.android.dingtalk.circlebase.linkversion.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class LinkVersionModel implements FieldDecoder {
    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public String versionBiz;

    @FieldId(3)
    public Long version;

    @FieldId(4)
    public String extension;

    @Override
    public void decode(int ordinal, Object value) {
        if (ordinal == 1) {
            this.uid = (Long) value;
        } else if (ordinal == 2) {
            this.versionBiz = (String) value;
        } else if (ordinal == 3) {
            this.version = (Long) value;
        } else if (ordinal == 4) {
            this.extension = (String) value;
        } 
    }

}
