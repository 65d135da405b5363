/*
 * Holds a response with a list of OwnnessBriefModel entries, the current key, an auto-reply text,
 * a return code and message, start and end times and an extension map. decode routes each indexed
 * value into its field, so nested entries must already be decoded objects when they arrive.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public class OwnnessBriefResModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public List<OwnnessBriefModel> models;

    @FieldId(2)
    public String curOwnnessKey;

    @FieldId(3)
    public AutoReplyTextModel autoReplyText;

    @FieldId(4)
    public String retCode;

    @FieldId(5)
    public String retMsg;

    @FieldId(6)
    public Long startTime;

    @FieldId(7)
    public Long endTime;

    @FieldId(8)
    public Map<String, String> extension;
    
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // The list cast is unchecked: element types are only verified when an entry is
                // read as OwnnessBriefModel.
                models = (List<OwnnessBriefModel>) value;
                break;
            case 2:
                curOwnnessKey = (String) value;
                break;
            case 3:
                autoReplyText = (AutoReplyTextModel) value;
                break;
            case 4:
                retCode = (String) value;
                break;
            case 5:
                retMsg = (String) value;
                break;
            case 6:
                // Times arrive as Long, so an Integer value here would fail the cast.
                startTime = (Long) value;
                break;
            case 7:
                endTime = (Long) value;
                break;
            case 8:
                extension = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}
