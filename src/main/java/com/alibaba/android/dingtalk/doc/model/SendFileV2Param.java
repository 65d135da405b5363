/*
 * Request model for DingTalkDocIService.sendFileV2: target conversation ids, the files as
 * DentryV2VO entries, a sync flag and message extension pairs.
 */
package com.alibaba.android.dingtalk.doc.model;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public class SendFileV2Param implements FieldDecoder {
    @FieldId(1)
    public List<String> receiverConvIds;

    @FieldId(2)
    public List<DentryV2VO> files;

    @FieldId(3)
    public Boolean syncSend;

    @FieldId(4)
    public Map<String, String> msgExtension;

    @Override
    public void decode(int index, Object value) {
        // The list and map casts are unchecked, so element types are not verified here; a wrong
        // element type only fails later, when an element is read.
        switch (index) {
            case 1:
                this.receiverConvIds = (List<String>) value;
                break;
            case 2:
                this.files = (List<DentryV2VO>) value;
                break;
            case 3:
                this.syncSend = (Boolean) value;
                break;
            case 4:
                this.msgExtension = (Map<String, String>) value;
                break;
        }

    }
}
