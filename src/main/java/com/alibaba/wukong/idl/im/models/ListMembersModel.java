/*
 * Holds paging parameters for fetching group members, an offset, a count and a local version,
 * which decode sets from tags 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 群成员拉取
 */
public class ListMembersModel implements FieldDecoder {

    /**
     * @name 起始偏移
     */
    @FieldId(1)
    public Integer offset;

    /**
     * @name 拉取的个数
     */
    @FieldId(2)
    public Integer count;

    /**
     * @name 本地版本号
     */
    @FieldId(3)
    public Long localVersion;

    /**
     * No range check is made, so a negative offset or a zero count is stored as received. Unknown
     * tags are ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.offset = (Integer) value;
                break;
            case 2:
                this.count = (Integer) value;
                break;
            case 3:
                this.localVersion = (Long) value;
                break;
        }
    }
}
