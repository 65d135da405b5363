/*
 * Result model of DingTalkDocIService.createByTempFile, holding the new document's edit URL, keys,
 * type and ids; DocumentObject.fromIdl converts it into a serializable object.
 */
package com.alibaba.android.dingtalk.doc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class DocumentVO implements FieldDecoder {
    @FieldId(1)
    public String editURL;
    @FieldId(2)
    public String dentryKey;
    @FieldId(3)
    public String docKey;
    @FieldId(4)
    public Integer docType;
    @FieldId(5)
    public Long dentryId;
    @FieldId(6)
    public Long spaceId;

    @Override
    public void decode(int index, Object value) {
        // Cases 1 to 6 mirror the FieldId tags; the ids are boxed Long and docType a boxed
        // Integer, so any field never decoded stays null.
        switch (index) {
            case 1:
                this.editURL = (String) value;
                break;
            case 2:
                this.dentryKey = (String) value;
                break;
            case 3:
                this.docKey = (String) value;
                break;
            case 4:
                this.docType = (Integer) value;
                break;
            case 5:
                this.dentryId = (Long) value;
                break;
            case 6:
                this.spaceId = (Long) value;
                break;
        }
    }
}
