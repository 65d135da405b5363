/*
 * Holds five Boolean permission flags, each filled by decode from its own index from 1 to 5. A
 * flag that is never delivered stays null, so callers must treat null separately from false.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class OrgAdminPermissionModel implements FieldDecoder {
    /**
     * Declaration order differs from index order. extContactSetting is index 4 and unionOrgSetting
     * is index 5, matching the decode chain, not the field list.
     */
    @FieldId(4)
    public Boolean extContactSetting;
    @FieldId(1)
    public Boolean groupChatSetting;
    @FieldId(3)
    public Boolean moreSetting;
    @FieldId(2)
    public Boolean safetyCenterSetting;
    @FieldId(5)
    public Boolean unionOrgSetting;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.groupChatSetting = (Boolean) value;
        } else if (index == 2) {
            this.safetyCenterSetting = (Boolean) value;
        } else if (index == 3) {
            this.moreSetting = (Boolean) value;
        } else if (index == 4) {
            this.extContactSetting = (Boolean) value;
        } else if (index == 5) {
            this.unionOrgSetting = (Boolean) value;
        }
    }
}
