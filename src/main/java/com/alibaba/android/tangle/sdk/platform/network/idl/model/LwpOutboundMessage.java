/*
 * Message with a status, type, string header map and body, set by decode at index 1 to 4. It has
 * the same fields as LwpInboundMessage plus status as field 1, which shifts the other FieldId
 * numbers up by one.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class LwpOutboundMessage implements FieldDecoder {
    @FieldId(1)
    public Integer status;

    @FieldId(2)
    public String type;

    @FieldId(3)
    public Map<String, String> header;

    @FieldId(4)
    public String body;

    /**
     * Instantiates a new LwpOutboundMessage.
     */
    public LwpOutboundMessage() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        switch (index) {
            case 1: {
                status = (Integer) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                type = (String) fieldDecodeOutputInfo;
                break;
            }
            case 3: {
                // As with the inbound message, this cast does not check the map's entry types.
                header = (Map<String, String>) fieldDecodeOutputInfo;
                break;
            }
            case 4: {
                body = (String) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
