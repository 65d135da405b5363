package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * A card created on the server, as the sync pushes it (topic 7060): the card instance a card
 * message names by its "cardInstanceId", the mini app and widget that render it, and the card's
 * data with its version.
 */
public final class InteractiveCardModel implements FieldDecoder {

    @FieldId(1)
    public Long cardId;

    @FieldId(2)
    public String appId;

    @FieldId(3)
    public String widgetName;

    @FieldId(4)
    public String cardData;

    @FieldId(5)
    public Long version;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cardId = (Long) value;
                break;
            case 2:
                appId = (String) value;
                break;
            case 3:
                widgetName = (String) value;
                break;
            case 4:
                cardData = (String) value;
                break;
            case 5:
                version = (Long) value;
                break;
        }
    }
}
