/*
 * Wraps a list of AgentSettingModel entries, which decode assigns whole for field number 1.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class AgentSettingsModel implements FieldDecoder {
    @FieldId(1)
    public List<AgentSettingModel> settings;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                // The generic cast is unchecked, so element types are not verified here.
                this.settings = (List<AgentSettingModel>)value;
                return;
            }
        }
    }
}
