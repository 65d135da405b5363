/*
 * Holds the request that starts an oral evaluation and fills its fields from decoded wire values.
 * decode receives each field number with its value and stores the value in the field whose
 * @FieldId carries that number.
 */
package com.alibaba.android.dingtalkbase.oral.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * Starts an oral evaluation: the app, the transaction, the audio format, the reference text, the scoring model, the type threshold and extra attributes.
 */
public final class InitOralRequest implements FieldDecoder {
    @FieldId(1)
    public String appId;

    @FieldId(2)
    public String transactionId;

    @FieldId(3)
    public String format;

    @FieldId(4)
    public String refText;

    @FieldId(5)
    public String model;

    @FieldId(6)
    public Integer typeThreshold;

    @FieldId(7)
    public Map<String, String> attributes;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                appId = (String) value;
                break;
            case 2:
                transactionId = (String) value;
                break;
            case 3:
                format = (String) value;
                break;
            case 4:
                refText = (String) value;
                break;
            case 5:
                model = (String) value;
                break;
            case 6:
                typeThreshold = (Integer) value;
                break;
            case 7:
                attributes = (Map<String, String>) value;
                break;
            default:
        }
    }
}
