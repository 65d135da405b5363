/*
 * Response model for one chat context: cache expiry, version, and three sub-models. decode fills
 * them from field numbers 1 to 5, matching the @FieldId annotations.
 */
package com.alibaba.android.dingtalkim.chatcontext.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class ChatContextResponseModel implements FieldDecoder {
    @FieldId(1)
    public Long cacheExpiredMS;
    @FieldId(2)
    public Long version;
    @FieldId(3)
    public ChatEntranceTipDataModel entranceTipDataModel;
    @FieldId(4)
    public TopInteractionModel topInteractionModel;
    @FieldId(5)
    public ChatConfigModel chatConfigModel;

    /**
     * Each value is cast to its field's type, so a value of the wrong class throws
     * ClassCastException; unknown field numbers fall to default and are ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                cacheExpiredMS = (Long) value;
                break;
            case 2:
                version = (Long) value;
                break;
            case 3:
                entranceTipDataModel = (ChatEntranceTipDataModel) value;
                break;
            case 4:
                topInteractionModel = (TopInteractionModel) value;
                break;
            case 5:
                chatConfigModel = (ChatConfigModel) value;
                break;
            default:
        }
    }
}
