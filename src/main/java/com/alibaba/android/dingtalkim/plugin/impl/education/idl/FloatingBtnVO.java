/*
 * Describes a floating button returned by LwpGroupIService.queryFloatingBtn: an id, two icon
 * addresses, a redirect target and an app name. decode fills each field from the value whose tag
 * matches its @FieldId.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class FloatingBtnVO implements FieldDecoder {

    @FieldId(5)
    public String gifIconUrl;

    @FieldId(3)
    public String redirectUrl;

    @FieldId(4)
    public String appName;

    @FieldId(1)
    public String id;

    @FieldId(2)
    public String iconUrl;

    /**
     * Tags outside 1 to 5 match no case and are ignored, so those fields keep their previous
     * values.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1: {
                id = (java.lang.String) value;
                break;
            }
            case 2: {
                iconUrl = (java.lang.String) value;
                break;
            }
            case 3: {
                redirectUrl = (java.lang.String) value;
                break;
            }
            case 4: {
                appName = (java.lang.String) value;
                break;
            }
            case 5: {
                gifIconUrl = (java.lang.String) value;
                break;
            }

        }
    }
}
