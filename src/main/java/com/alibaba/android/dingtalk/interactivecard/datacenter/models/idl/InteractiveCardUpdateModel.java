package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * A change of a card's data, as the sync pushes it (topic 7061): the card it names, its new data
 * and the version of that data.
 */
public final class InteractiveCardUpdateModel implements FieldDecoder {

    @FieldId(1)
    public Long cardId;

    @FieldId(2)
    public String cardData;

    @FieldId(3)
    public Long version;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cardId = (Long) value;
                break;
            case 2:
                cardData = (String) value;
                break;
            case 3:
                version = (Long) value;
                break;
        }
    }
}
