/*
 * Carries the parameters of a share-info query and is filled through decode, which casts each
 * value onto the field for numbers 1 to 4 and skips any other number.
 */
package com.alibaba.taurus.cast.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class QueryShareInfoParam implements FieldDecoder {

    @FieldId(1)
    public String shareCode;

    @FieldId(2)
    public String ssid;

    @FieldId(3)
    public String verificationCode;

    @FieldId(4)
    public List<Integer> supportEngines;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                shareCode = (String) fieldValue;
                break;

            case 2:
                ssid = (String) fieldValue;
                break;

            case 3:
                verificationCode = (String) fieldValue;
                break;

            case 4:
                // This is a raw cast, so element types are not checked here, only when an element
                // is later read as an Integer.
                supportEngines = (List) fieldValue;
                break;
        }
    }
}
