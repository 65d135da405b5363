package com.alibaba.android.dingtalk.userbase.idl;

import taurus.FieldDecoder;

/**
 * The base facts of an organisation employee (the inviter or the operator of a join request), as
 * the user service sends them. The app reads none of its fields yet, so every field the codec
 * hands in is skipped.
 */
public final class OrgEmployeeBaseModel implements FieldDecoder {

    @Override
    public void decode(int fieldId, Object value) {
    }
}
