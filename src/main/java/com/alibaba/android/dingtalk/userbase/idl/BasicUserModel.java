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
    public void decode(int s, Object obj) {
        switch (s) {
            case 1: {
                // An Integer sent for uid is not widened to Long; it fails the cast.
                this.uid = (Long)obj;
                return;
            }
            case 2: {
                this.nick = (String)obj;
                return;
            }
            case 3: {
                this.avatarMediaId = (String)obj;
                return;
            }
            case 4: {
                this.confirmStatus = (Integer)obj;
                return;
            }
            case 5: {
                this.confirmTime = (Long)obj;
                return;
            }
            case 6: {
                this.statusChangeTime = (Long)obj;
                return;
            }
            case 7: {
                this.finishTime = (Long)obj;
                return;
            }
            case 8: {
                this.isFinish = (Boolean)obj;
                return;
            }
        }
    }
}
