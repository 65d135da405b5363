/*
 * Carries a tip for the trainee edition: a link, text, start and end values, a close flag stored
 * as an Integer, and a color string. decode sets each from its matching field id and ignores ids
 * other than 1 to 6.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 学员版提示信息
 */

public class EntRealmTraineeTipsModel implements FieldDecoder {
    @FieldId(value = 1)
    public String url;
    @FieldId(value = 2)
    public String tips;
    @FieldId(value = 3)
    public Long startTime;
    @FieldId(value = 4)
    public Long endTime;
    /**
     * An Integer rather than a Boolean, so callers compare the number; the class gives it no
     * meaning, and it is null until decoded.
     */
    @FieldId(value = 5)
    public Integer mayClose;
    @FieldId(value = 6)
    public String color;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: {
                url = (String) value;
                break;
            }
            case 2: {
                tips = (String) value;
                break;
            }
            case 3: {
                startTime = (Long) value;
                break;
            }
            case 4: {
                endTime = (Long) value;
                break;
            }
            case 5: {
                mayClose = (Integer) value;
                break;
            }
            case 6: {
                color = (String) value;
                break;
            }
            default:
                break;
        }
    }
}
