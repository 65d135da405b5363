/*
 * Holds one history entry: a Long history id, a nick and an avatar media id string, set by decode
 * at indices 1, 2 and 3. Any other index changes nothing, and a null value clears the matching
 * field.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MobileUserHistoryModel implements FieldDecoder {
    @FieldId(3)
    public String avatarMediaId;
    @FieldId(1)
    public Long historyId;
    @FieldId(2)
    public String nick;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.historyId = (Long) value;
        } else if (index == 2) {
            this.nick = (String) value;
        } else if (index == 3) {
            this.avatarMediaId = (String) value;
        }
    }
}
