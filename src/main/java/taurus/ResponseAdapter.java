/*
 * Wraps a ResponseData2 as a Call2. Status code and message pass straight through, and the body is
 * returned as its getBytes() result. Response headers become a map of single-element lists, and no
 * statistic data is given.
 */
package taurus;

import android.text.TextUtils;

import anetwork.channel.statist.StatisticData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ResponseAdapter implements Call2 {

    ResponseData2 response;

    public ResponseAdapter(ResponseData2 response) {
        this.response = response;
    }

    @Override
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    public String getDesc() {
        return response.getMessage();
    }

    @Override
    public byte[] getBytedata() {
        return response.getBody().getBytes();
    }

    @Override
    public Map<String, List<String>> getConnHeadFields() {
        // Entries whose key or value is null or empty are dropped, so
        // {"Content-Type":"text/plain","X":""} becomes {"Content-Type":["text/plain"]}. A null
        // response or null header map yields an empty map, never null.
        Map<String, List<String>> target = new HashMap<>();
        if (response != null && response.getResponseHeaders() != null) {
            for (Map.Entry<String, String> entry : response.getResponseHeaders().entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue()) && !TextUtils.isEmpty(entry.getKey())) {
                    target.put(entry.getKey(), Collections.singletonList(entry.getValue()));
                }
            }
        }
        return target;
    }

    @Override
    public StatisticData getStatisticData() {
        // No statistics are available from the wrapped response, so callers always get null.
        return null;
    }
}
