/*
 * Holds a conversation's scene settings, decoded by tag: toolbarSwitch, toolbarStatus, the toolbar
 * settings URL and otoToolbarGlobalSwitch. Each integer is boxed, so a reader must tell a missing
 * value (null) from any code.
 */
package com.alibaba.android.dingtalkim.chat.toolbar.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class SceneSettingsModel implements FieldDecoder {
    @FieldId(1)
    public Integer toolbarSwitch;
    @FieldId(2)
    public Integer toolbarStatus;
    @FieldId(3)
    public String toolbarSettingUrl;
    @FieldId(4)
    public Integer otoToolbarGlobalSwitch;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.toolbarSwitch = (Integer) value;
                break;
            case 2:
                this.toolbarStatus = (Integer) value;
                break;
            case 3:
                this.toolbarSettingUrl = (String) value;
                break;
            case 4:
                this.otoToolbarGlobalSwitch = (Integer) value;
                break;
            default:
                break;
        }
    }
}
