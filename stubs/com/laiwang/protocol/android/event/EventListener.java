// Stand-in for the Laiwang protocol (LWP) client's event listener: told of each RPC response
// with the session id, the request and the response (null when none came).
package com.laiwang.protocol.android.event;

import com.laiwang.protocol.core.Request;
import com.laiwang.protocol.core.Response;

public interface EventListener {
    void onRPCResponse(String sid, Request request, Response response);
}
