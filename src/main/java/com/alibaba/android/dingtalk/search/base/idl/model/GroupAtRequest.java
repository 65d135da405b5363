/*
 * Holds a request's five fields, each tagged with a numeric @FieldId; decode stores the given
 * value, cast to the field's type, in the field with that number, and ignores any other number.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class GroupAtRequest implements FieldDecoder {
    public static int SCENE_AT = 0;
    public static int SCENE_SEARCH = 1;

    @FieldId(1)
    public String uuid;
    @FieldId(2)
    public String cid;
    @FieldId(3)
    public String keyword;
    @FieldId(4)
    public Integer scene = SCENE_AT;
    @FieldId(5)
    public Integer memberCount;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.uuid = (String) value;
                return;
            case 2:
                this.cid = (String) value;
                return;
            case 3:
                this.keyword = (String) value;
                return;
            case 4:
                this.scene = (Integer) value;
                return;
            case 5:
                this.memberCount = (Integer) value;
                return;
            default:
                return;
        }
    }
}
