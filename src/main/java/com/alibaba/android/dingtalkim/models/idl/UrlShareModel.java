/*
 * Holds a SendMessageModel and a ShareActionCardModel side by side. decode assigns each from field
 * 1 or 2 as an already built object and ignores other numbers.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class UrlShareModel implements FieldDecoder {
    @FieldId(1)
    public SendMessageModel shareInteractiveCardModel;
    @FieldId(2)
    public ShareActionCardModel shareActionCardModel;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                // Either card stays null if its field is absent, so readers must check both.
                this.shareInteractiveCardModel = (SendMessageModel) value;
                return;
            case 2:
                this.shareActionCardModel = (ShareActionCardModel) value;
                return;
            default:
                return;
        }
    }
}
