package com.alibaba.android.dingtalkim.models.idl;

import taurus.FieldDecoder;

/**
 * A business order of an approval flow, as the flow service answers it.
 * The app reads none of its fields yet, so every field the codec hands in is skipped.
 */
public final class BusinessOrder implements FieldDecoder {

    @Override
    public void decode(int fieldId, Object value) {
    }
}
