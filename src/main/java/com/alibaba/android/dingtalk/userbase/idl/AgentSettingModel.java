/*
 * Describes one agent setting: a type enum plus host, port and an ssl flag, each assigned by
 * decode from the matching field number. Port and ssl are boxed, so a field that is never sent
 * stays null rather than 0 or false.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AgentSettingModel implements FieldDecoder {
    @FieldId(1)
    public AgentSettingTypeEnum type;
    @FieldId(2)
    public String host;
    @FieldId(3)
    public Integer port;
    @FieldId(4)
    public Boolean ssl;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                // value must already be the enum constant. No int-to-enum mapping is done in this
                // method.
                this.type = (AgentSettingTypeEnum)value;
                return;
            }
            case 2: {
                this.host = (String)value;
                return;
            }
            case 3: {
                // Port must arrive as an Integer; a Long value would throw ClassCastException.
                this.port = (Integer)value;
                return;
            }
            case 4: {
                this.ssl = (Boolean)value;
                return;
            }
        }
    }
}
