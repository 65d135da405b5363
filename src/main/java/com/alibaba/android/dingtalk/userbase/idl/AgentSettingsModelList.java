/*
 * Pairs a list of AgentSettingsModel entries with an EmailAccessTypeEnum, assigned by decode from
 * field numbers 1 and 2; other numbers are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class AgentSettingsModelList implements FieldDecoder {
    @FieldId(1)
    public List<AgentSettingsModel> models;
    @FieldId(2)
    public EmailAccessTypeEnum type;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                // This generic cast is unchecked, so a list with other element types is accepted
                // here and fails only when an element is read as AgentSettingsModel.
                this.models = (List<AgentSettingsModel>)value;
                return;
            }
            case 2: {
                // value must be an EmailAccessTypeEnum instance or null.
                this.type = (EmailAccessTypeEnum)value;
                return;
            }
        }
    }
}
