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
    public void decode(int s, Object obj) {
        switch (s) {
            case 1: {
                // This is an unchecked cast; each element is checked only when it is used as an
                // AgentSettingsModel.
                this.models = (List<AgentSettingsModel>)obj;
                return;
            }
            case 2: {
                // obj must be an EmailAccessTypeEnum instance or null.
                this.type = (EmailAccessTypeEnum)obj;
                return;
            }
        }
    }
}
