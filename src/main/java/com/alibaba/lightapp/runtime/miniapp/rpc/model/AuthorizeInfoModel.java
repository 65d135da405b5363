/*
 * Holds one authorization entry (title, type, status, content) that decode fills one field per
 * call, keyed by the FieldId number passed as index. toString prints all four fields.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;
import taurus.StringUtils3;

public class AuthorizeInfoModel implements FieldDecoder {

    @FieldId(1)
    public String title;

    @FieldId(2)
    public Integer authorizeType;

    @FieldId(3)
    public Integer status;

    @FieldId(4)
    public String content;

    @Override
    public void decode(int index, Object value) {
        // Indexes 1 to 4 match the FieldId annotations, and any other index is ignored. A value of
        // the wrong type throws ClassCastException at the cast, while a null value clears the
        // field.
        switch (index) {
            case 1:
                this.title = (String) value;
                break;
            case 2:
                this.authorizeType = (Integer) value;
                break;
            case 3:
                this.status = (Integer) value;
                break;
            case 4:
                this.content = (String) value;
                break;
        }
    }

    @Override
    public String toString() {
        // Prefixing with "" turns null title, authorizeType or status into the text "null" and
        // numbers into digits. content goes into the array as it is.
        return StringUtils3.join(new String[]{"AuthorizeInfoModel{",
                "title=", ("" + title),
                ", authorizeType=", ("" + authorizeType),
                ", status=", ("" + status),
                ", content=", content,
                "}"});
    }
}
