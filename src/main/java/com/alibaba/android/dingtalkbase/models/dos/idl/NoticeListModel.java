/*
 * Decodes a list of NoticeModel entries (field 1) and an Integer pushType (field 2) from
 * number-value pairs.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class NoticeListModel implements FieldDecoder {
    @FieldId(1)
    public List<NoticeModel> noticeModels;

    @FieldId(2)
    public Integer pushType;

    @Override
    public void decode(int number, Object value) {
        switch (number) {
            case 1:
                // Unchecked cast: element types are not checked here, so a list of other objects
                // fails only when an element is read as NoticeModel.
                noticeModels = (List<NoticeModel>) value;
                break;
            case 2:
                pushType = (Integer) value;
                break;
        }
    }
}
