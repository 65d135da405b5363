/*
 * Sends an OverLwpRequest over LWP asynchronously and reports the outcome through a
 * ResultCallback4. HttpOverLwpConverter turns the request into an LWP message, and execute returns
 * once LWP.ask has been called. The callback later gets either the converted reply or a response
 * built here with status -1.
 */
package taurus;

import android.util.Log;

import com.laiwang.protocol.android.LWP;
import com.laiwang.protocol.android.Reply;
import com.laiwang.protocol.core.Constants;
import com.laiwang.protocol.core.Request;
import com.laiwang.protocol.core.Response;

import java.io.IOException;

public class HttpOverLwpClient {
    public static void execute(final OverLwpRequest request, final ResultCallback4<OverLwpResponse> callback) throws IOException {
        final Request lwpRequest = HttpOverLwpConverter.toLwpRequest(request);
        if (lwpRequest == null) {
            // An encoding failure in the converter reaches the caller as IllegalArgumentException,
            // not the declared IOException.
            throw new IllegalArgumentException("Invalid Http over lwp request");
        }
        LWP.ask(lwpRequest, new Reply() {
            public void on(final Object response) {
                this.handleResponse((Response)response);
            }
            
            public void handleResponse(final Response response) {
                final Constants.Status status = response.status();
                Log.v("HttpOverLWPClient", "Async Execute LWP Response " + status.code);
                if (status == Constants.Status.OK) {
                    // fromLwpResponse returns null when the payload cannot be decoded, so the
                    // callback may receive null even on an OK status.
                    final OverLwpResponse lwpResponse = HttpOverLwpConverter.fromLwpResponse(response);
                    if (callback != null) {
                        callback.onResult(lwpResponse);
                    }
                }
                else {
                    // Every non-OK LWP status maps to the same code -1 and message, so the LWP
                    // status code itself only reaches the log.
                    final OverLwpResponse fakeResponse = new OverLwpResponse();
                    fakeResponse.setStatusCode(-1);
                    fakeResponse.setMessage("unknown error");
                    if (callback != null) {
                        callback.onResult(fakeResponse);
                    }
                }
            }
        });
    }
}
