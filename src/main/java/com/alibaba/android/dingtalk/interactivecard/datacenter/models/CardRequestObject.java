package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

/**
 * What a chat row asks a card view factory for: the card's id, the business id it belongs to (the
 * message id) and the source scene ("im").
 */
public class CardRequestObject {

    public long cardId;
    public String bizId;
    public String source;

    public static CardRequestObject createObject(long cardId, String bizId, String source) {
        CardRequestObject request = new CardRequestObject();
        request.cardId = cardId;
        request.bizId = bizId;
        request.source = source;
        return request;
    }
}
