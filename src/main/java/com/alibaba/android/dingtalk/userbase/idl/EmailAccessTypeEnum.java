package com.alibaba.android.dingtalk.userbase.idl;

import taurus.WireEnum;

/**
 * How a mail account is reached, as the agent settings list carries it on the wire (field 2 of
 * {@link AgentSettingsModelList}). No code of this build names a value yet.
 */
public enum EmailAccessTypeEnum implements WireEnum {
    ;

    private final int value;

    EmailAccessTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return this.value;
    }
}
