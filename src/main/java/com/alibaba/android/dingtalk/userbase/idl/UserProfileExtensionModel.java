package com.alibaba.android.dingtalk.userbase.idl;

import taurus.FieldDecoder;

/**
 * The extended profile that comes with a login result.
 * The app reads none of its fields yet, so every field the codec hands in is skipped.
 */
public final class UserProfileExtensionModel implements FieldDecoder {

    @Override
    public void decode(int fieldId, Object value) {
    }
}
