/*
 * Message with a type, a string header map and a string body, filled by decode at index 1 to 3;
 * sendMessage takes a list of these.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class LwpInboundMessage implements FieldDecoder {
    @FieldId(1)
    public String type;

    @FieldId(2)
    public Map<String, String> header;

    @FieldId(3)
    public String body;

    /**
     * Instantiates a new LwpInboundMessage.
     */
    public LwpInboundMessage() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        switch (index) {
            case 1: {
                type = (String) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                // Unchecked cast: the map's key and value types are not verified here, so a
                // non-string entry only fails when it is read.
                header = (Map<String, String>) fieldDecodeOutputInfo;
                break;
            }
            case 3: {
                body = (String) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
