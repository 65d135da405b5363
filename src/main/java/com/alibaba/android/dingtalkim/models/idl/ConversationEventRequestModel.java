/*
 * Conversation event request with an event type, conversation id, a string-to-string context map
 * and an event id, populated tag by tag through decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public class ConversationEventRequestModel implements FieldDecoder {
    @FieldId(1)
    public Integer eventType;
    @FieldId(2)
    public String cid;
    @FieldId(3)
    public Map<String, String> contextData;
    @FieldId(4)
    public String eventId;

    /**
     * Tags 1 to 4 map to fields in declaration order. Tag 3 is an unchecked cast, so a map with
     * non-String entries is stored as is and fails only when an entry is read as a String.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.eventType = (Integer)value;
                break;
            case 2:
                this.cid = (String)value;
                break;
            case 3:
                this.contextData = (Map<String, String>) value;
                break;
            case 4:
                this.eventId = (String)value;
                break;
            default:
                break;
        }
    }
}
