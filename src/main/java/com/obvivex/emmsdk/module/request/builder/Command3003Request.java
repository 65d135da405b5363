package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.net.protocol.request.DeviceUpdateRequest;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/**
 * Request document for commands 3003 to 3006 and 3102, the device updates: DeviceUpdateRequest's
 * document, whose DeviceUpdate section adds the traffic list for 3004 and the hardware and client
 * software for 3102.
 */
public class Command3003Request extends DeviceUpdateRequest {

    public Command3003Request(int requesType, RequestParams requestParams, Context context) {
        super(requesType, requestParams, context);
    }
}
