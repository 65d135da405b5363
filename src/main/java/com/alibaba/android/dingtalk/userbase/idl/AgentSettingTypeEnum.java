/*
 * Pairs each setting type with a fixed int code; valueOf reads the code and get maps it back to
 * the constant.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import taurus.WireEnum;

public enum AgentSettingTypeEnum implements WireEnum {
    /**
     * 收信设置
     */
    IMAP(1),
    /**
     * 发信设置
     */
    SMTP(2);

    private int value = 0;

    private AgentSettingTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return this.value;
    }

    /**
     * get(2) gives SMTP; any code other than 1 or 2 returns null, so callers must handle null.
     */
    public static AgentSettingTypeEnum get(int value) {
        switch (value) {
            case 1:
                return IMAP;
            case 2:
                return SMTP;
        }
        return null;
    }
}
