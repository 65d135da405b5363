// Stand-in for the network SDK's response callback (outside SDK, not served): headers, data chunks, then the finish event.
package anetwork.channel.interceptor;

import anet.channel.bytes.ByteArray;
import anetwork.channel.aidl.DefaultFinishEvent;

import java.util.List;
import java.util.Map;

public interface ResponseCallback2 {

    void onResponseHeaders(int statusCode, Map<String, List<String>> responseHeaders);

    void onResponseData(int statusCode, int dataSize, ByteArray responseData);

    void onResponseFinish(DefaultFinishEvent finishEvent);
}
