/*
 * Describes one medal template: a Long id, a default title, an Integer energy value and three
 * media id strings, each filled by decode from its own index.
 */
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
    public void decode(int index, Object value) {
        if (index == 1) {
            this.id = (Long) value;
        } else if (index == 2) {
            this.defaultTitle = (String) value;
        } else if (index == 3) {
            this.energyConsumption = (Integer) value;
        } else if (index == 4) {
            this.avatarFrameMediaId = (String) value;
        } else if (index == 5) {
            this.medalMediaId = (String) value;
        } else if (index == 17) {
            this.thumbnailMediaId = (String) value;
        }
    }
}
