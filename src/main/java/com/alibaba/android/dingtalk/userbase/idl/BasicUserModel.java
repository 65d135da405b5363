/*
 * Holds a user's uid, nick and avatar id, plus confirmation and finish state with their
 * timestamps, each set by decode from field numbers 1 to 8. Fields that are not sent remain null.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class BasicUserModel implements FieldDecoder {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public String nick;
    @FieldId(3)
    public String avatarMediaId;
    @FieldId(4)
    public Integer confirmStatus;
    @FieldId(5)
    public Long confirmTime;
    @FieldId(6)
    public Long statusChangeTime;
    @FieldId(7)
    public Long finishTime;
    @FieldId(8)
    public Boolean isFinish;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                // uid and the three time fields are Longs; an Integer value would throw
                // ClassCastException rather than widen.
                this.uid = (Long)value;
                return;
            }
            case 2: {
                this.nick = (String)value;
                return;
            }
            case 3: {
                this.avatarMediaId = (String)value;
                return;
            }
            case 4: {
                // confirmStatus is a boxed Integer, and no range check is done on it.
                this.confirmStatus = (Integer)value;
                return;
            }
            case 5: {
                this.confirmTime = (Long)value;
                return;
            }
            case 6: {
                this.statusChangeTime = (Long)value;
                return;
            }
            case 7: {
                this.finishTime = (Long)value;
                return;
            }
            case 8: {
                // isFinish is a boxed Boolean, so null means not decoded rather than false.
                this.isFinish = (Boolean)value;
                return;
            }
        }
    }
}
