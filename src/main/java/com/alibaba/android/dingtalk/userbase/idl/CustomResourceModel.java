package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class CustomResourceModel implements FieldDecoder {
    @FieldId(1)
    public String domain;
    @FieldId(2)
    public String domainId;
    @FieldId(3)
    public String type;
    @FieldId(4)
    public String id;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                domain = (String) o;
                break;
            case 2:
                domainId = (String) o;
                break;
            case 3:
                type = (String) o;
                break;
            case 4:
                id = (String) o;
                break;
        }
    }
}
