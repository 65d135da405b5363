/*
 * Holds one captured RPC exchange: its request headers and params, the decoded response body and
 * headers, and its start and end times in epoch milliseconds.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class NetworkRecord {
    public boolean success;
    public String rpcId;
    public String path;
    public Map<String,String> requestHeaders;
    public Map<String,Object> requestParams;
    public String responseBody;
    public HashMap<String,String> responseHeaders;
    public long startTime;
    public long endTime;
}
