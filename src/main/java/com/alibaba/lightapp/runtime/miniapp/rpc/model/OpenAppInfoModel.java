/*
 * Holds display info for an open app: its name, logo URL, description and the list of fields it
 * asks for. decode sets each by FieldId.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class OpenAppInfoModel implements FieldDecoder {

    @FieldId(1)
    public String name;

    @FieldId(2)
    public String logoUrl;

    @FieldId(3)
    public String desc;

    @FieldId(4)
    public List<String> authField;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.name = (String) value;
                break;
            case 2:
                this.logoUrl = (String) value;
                break;
            case 3:
                this.desc = (String) value;
                break;
            case 4:
                // Only the List type is checked here, not its String elements.
                this.authField = (List<String>) value;
                break;
        }
    }
}
