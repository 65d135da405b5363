/*
 * Holds the per-corp DingAtmCorpModel list together with a timestamp, both decoded by tag.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class DingAtmInfoResult implements FieldDecoder {
    @FieldId(1)
    public List<DingAtmCorpModel> dingAtmCorpModels;
    @FieldId(2)
    public Long timestamp;

    public DingAtmInfoResult() {
    }

    @Override
    public void decode(int tag, Object value) {
        // Tag 1 fills the list and tag 2 the timestamp; other tags are ignored.
        switch(tag) {
            case 1:
                this.dingAtmCorpModels = (List)value;
                break;
            case 2:
                this.timestamp = (Long)value;
        }

    }
}
