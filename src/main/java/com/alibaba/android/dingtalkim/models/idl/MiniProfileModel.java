package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * IDL model of the short profile shown in the one-box title: org, identity line, its link, tags, and the org tags as JSON.
 */
public final class MiniProfileModel implements FieldDecoder {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String identity;

    @FieldId(3)
    public String clickUrl;

    @FieldId(4)
    public List<TagModel> tags;

    @FieldId(5)
    public String orgTags;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                identity = (String) value;
                break;
            case 3:
                clickUrl = (String) value;
                break;
            case 4:
                tags = (List<TagModel>) value;
                break;
            case 5:
                orgTags = (String) value;
                break;
            default:
                break;
        }
    }
}
