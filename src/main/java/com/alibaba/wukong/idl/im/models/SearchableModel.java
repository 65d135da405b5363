/*
 * Holds whether a group can be found by its id and by its title, as two Integer settings, plus the
 * groupId, all set by decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 群搜索设置
 */
public final class SearchableModel implements FieldDecoder {

    @FieldId(1)
    public Integer groupIdSearchable;

    @FieldId(2)
    public Integer titleSearchable;

    @FieldId(3)
    public Long groupId;

    /**
     * Tags 1 and 2 are both Integer, so only the number separates the two settings. Values are
     * stored without range checks.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.groupIdSearchable = (Integer) value;
                break;
            case 2:
                this.titleSearchable = (Integer) value;
                break;
            case 3:
                this.groupId = (Long) value;
                break;
        }
    }
}
