/*
 * Sends a JSON request through the tunnel service's mtop call and reports back through a
 * DataCallback2. On success the callback gets the reply as a string, and on failure a code and
 * message. A null callback is allowed, in which case results are dropped.
 */
package taurus;

import android.util.Log;

import com.alibaba.android.dingtalkbase.rpcoverlwp.TunnelIService;
import com.laiwang.idl.client.ServiceFactory;

import org.json.JSONObject;

public class TunnelIServiceHelper {

    public static void queryMtop(JSONObject request, final DataCallback2<String> callback) {
        // A null request fails at once with code "-1", and no remote call is made.
        if (request == null) {
            if (callback != null)
                callback.onException("-1", "request is null.");
            return;
        }

        InstantPatchLog.log2("[TunnelIServiceHelper] query mtop rpc.");

        ServiceFactory.get(TunnelIService.class).mtop(request.toString(), new BxCallback(){

            @Override
            public void onLoadSuccess(Object result) {
                // The result is cast to String, so the call must return text.
                notifyDataReceived((String) result);
            }

            public void notifyDataReceived(String json) {
                if (callback != null)
                    callback.onDataReceived(json);
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                // The log line adds the stack trace, which the callback does not receive.
                InstantPatchLog.log2(StringUtils2.join("[TunnelIServiceHelper] mtop onException code=",
                        s, ", msg=", s1, ", t=", Log.getStackTraceString(throwable)));

                if (callback != null)
                    callback.onException(s, s1);
            }
        });
    }
}
