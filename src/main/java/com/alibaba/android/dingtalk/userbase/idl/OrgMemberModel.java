package com.alibaba.android.dingtalk.userbase.idl;

import taurus.FieldDecoder;

/**
 * A member of an organisation department node, as the user service sends it.
 * The app reads none of its fields yet, so every field the codec hands in is skipped.
 */
public final class OrgMemberModel implements FieldDecoder {

    @Override
    public void decode(int fieldId, Object value) {
    }
}
