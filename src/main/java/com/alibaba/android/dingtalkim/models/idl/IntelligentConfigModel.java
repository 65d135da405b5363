package com.alibaba.android.dingtalkim.models.idl;

import taurus.FieldDecoder;

/**
 * The intelligent-assistant settings of a conversation, as the service answers them.
 * The app reads none of its fields yet, so every field the codec hands in is skipped.
 */
public final class IntelligentConfigModel implements FieldDecoder {

    @Override
    public void decode(int fieldId, Object value) {
    }
}
