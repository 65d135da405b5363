/*
 * Holds seven fields: a sender id, a text, mentioned open ids both as a String map and as an
 * OpenIdExModel list, a partContent flag, a message id and a uuid. decode stores each value by its
 * @FieldId number from 1 to 7, and any other number falls to default and changes nothing.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public class IntentRecognizeParam implements FieldDecoder {
    @FieldId(1)
    public Long senderUid;
    @FieldId(2)
    public String text;
    @FieldId(3)
    public Map<String,String> atOpenIds;
    @FieldId(4)
    public List<OpenIdExModel> atOpenIdExList;
    @FieldId(5)
    public Boolean partContent;
    @FieldId(6)
    public String messageId;
    @FieldId(7)
    public String uuid;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.senderUid = (Long) value;
                break;
            case 2:
                this.text = (String) value;
                break;
            case 3:
                // The generic casts here and for field 4 are unchecked, so map and list entries
                // are not verified, and a wrong type surfaces only when an entry is read.
                this.atOpenIds = (Map<String,String>) value;
                break;
            case 4:
                this.atOpenIdExList = (List<OpenIdExModel>) value;
                break;
            case 5:
                this.partContent = (Boolean) value;
                break;
            case 6:
                this.messageId = (String) value;
                break;
            case 7:
                this.uuid = (String) value;
                break;
            default:
                break;
        }
    }
}
