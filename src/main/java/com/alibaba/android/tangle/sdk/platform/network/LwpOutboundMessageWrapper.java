/*
 * Collects decoded fields by index through decode; field 1, also tagged @FieldId(1), becomes
 * messages.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.LwpOutboundMessage;
import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class LwpOutboundMessageWrapper implements FieldDecoder
{
    @FieldId(1)
    public List<LwpOutboundMessage> messages;

    @Override
    public void decode(int idx, Object value) {
        switch (idx) {
        case 1:
            // Unchecked cast: only that value is a List or null is checked here, not its element
            // type.
            messages = (List<LwpOutboundMessage>) value;
            break;

        default:
            break;
        }
    }
}
