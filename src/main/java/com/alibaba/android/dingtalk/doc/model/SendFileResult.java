/*
 * Result of DingTalkDocIService.sendFileV2, carrying only the message id that decode sets from
 * field 1; other field numbers are ignored.
 */
package com.alibaba.android.dingtalk.doc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class SendFileResult implements FieldDecoder {
    @FieldId(1)
    public String messageId;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.messageId = (String) value;
                break;
        }
    }
}
