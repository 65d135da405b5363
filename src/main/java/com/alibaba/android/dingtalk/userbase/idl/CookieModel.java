/*
 * Describes one cookie: a map of values plus expires, path, domain and a secure flag, each
 * assigned by decode from field numbers 1 to 5.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class CookieModel implements FieldDecoder {
    /**
     * cookie键值对
     */
    @FieldId(1)
    public Map<String, String> values;
    @FieldId(2)
    public String expires;
    /**
     * cookie作用路径
     */
    @FieldId(3)
    public String path;
    @FieldId(4)
    public String domain;
    @FieldId(5)
    public Boolean secure;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.values = (Map<String, String>)value;
                return;
            }
            case 2: {
                // expires is kept as a String; no date parsing happens here.
                this.expires = (String)value;
                return;
            }
            case 3: {
                this.path = (String)value;
                return;
            }
            case 4: {
                this.domain = (String)value;
                return;
            }
            case 5: {
                // secure is a boxed Boolean, so null means not decoded rather than false.
                this.secure = (Boolean)value;
                return;
            }
        }
    }
}
