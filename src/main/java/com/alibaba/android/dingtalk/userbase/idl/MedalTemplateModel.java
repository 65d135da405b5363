package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MedalTemplateModel implements FieldDecoder {
    @FieldId(4)
    public String avatarFrameMediaId;
    @FieldId(2)
    public String defaultTitle;
    @FieldId(3)
    public Integer energyConsumption;
    @FieldId(1)
    public Long id;
    @FieldId(5)
    public String medalMediaId;
    @FieldId(17)
    public String thumbnailMediaId;

    @Override // taurus.FieldDecoder
    public void decode(int i, Object obj) {
        if (i == 1) {
            this.id = (Long) obj;
        } else if (i == 2) {
            this.defaultTitle = (String) obj;
        } else if (i == 3) {
            // The value must arrive as an Integer. A Long value throws ClassCastException instead
            // of being converted.
            this.energyConsumption = (Integer) obj;
        } else if (i == 4) {
            this.avatarFrameMediaId = (String) obj;
        } else if (i == 5) {
            this.medalMediaId = (String) obj;
        } else if (i == 17) {
            this.thumbnailMediaId = (String) obj;
        }
    }
}
