package com.alibaba.android.dingtalk.userbase.idl;

import taurus.FieldDecoder;

/**
 * An extension property of an organisation contact, as the user service sends it.
 * The app reads none of its fields yet, so every field the codec hands in is skipped.
 */
public final class OrgExtPropertyModel implements FieldDecoder {

    @Override
    public void decode(int fieldId, Object value) {
    }
}
