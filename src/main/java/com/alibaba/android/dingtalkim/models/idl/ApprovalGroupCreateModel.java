package com.alibaba.android.dingtalkim.models.idl;

import taurus.FieldDecoder;

/**
 * The request of ApprovalGroupIService.create: the approval group to create. The callers set no
 * field yet, so none is declared; the service answers the new conversation id.
 */
public final class ApprovalGroupCreateModel implements FieldDecoder {

    @Override
    public void decode(final int number, final Object value) {
        // No field numbers are known for this model, so every field is skipped.
    }
}
