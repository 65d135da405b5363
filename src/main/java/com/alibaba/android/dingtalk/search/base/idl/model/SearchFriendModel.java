/*
 * Holds five fields of a friend entry: uid, nick, avatarMediaId, callBackMode and type, numbered 1
 * to 5 by @FieldId. decode assigns the cast value when the number matches and ignores other
 * numbers; SearchFriendModelList carries these in its friendModels list.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class SearchFriendModel implements FieldDecoder {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public String nick;
    @FieldId(3)
    public String avatarMediaId;
    @FieldId(4)
    public String callBackMode;
    @FieldId(5)
    public Integer type;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            this.uid = (Long) value;
        } else if (index == 2) {
            this.nick = (String) value;
        } else if (index == 3) {
            this.avatarMediaId = (String) value;
        } else if (index == 4) {
            this.callBackMode = (String) value;
        } else if (index == 5) {
            this.type = (Integer) value;
        }
    }
}
