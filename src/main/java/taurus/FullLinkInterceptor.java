/*
 * Traces each request by adding two FullLinkNode records to NetworkTraceManager, one before
 * passing the request on and one after the result returns. Both carry the method name as rpcId and
 * the request info's tag as path. The second also copies the result headers and the success flag,
 * plus error details on failure. TraceRecord separately formats a set of timing fields as one
 * comma-separated string.
 */
package taurus;

import com.alibaba.dinggov.taurus.network.fulllink.FullLinkNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class FullLinkInterceptor implements RequestResolver {
    @Override
    public ResultWrapper2<?> resolve(ResolveParams params) {
        FullLinkNode node1 = FullLinkNode.obtain();
        node1.timestamp = System.currentTimeMillis();
        node1.stepId = FullLinkTrace.STATUS_300;
        node1.rpcId = params.getRequest().getMethodName();
        node1.path = params.getRequest().getRequestInfo().getTag();
        NetworkTraceManager.getInstance().addNode(node1);
        // The step-300 node is added before the downstream call and the step-500 node after it, so
        // the gap between their timestamps spans the rest of the chain.
        ResultWrapper2 result = params.prepare(params.getRequest());

        FullLinkNode node2 = FullLinkNode.obtain();
        node2.timestamp = System.currentTimeMillis();
        node2.stepId = FullLinkTrace.STATUS_500;
        node2.rpcId = params.getRequest().getMethodName();
        node2.path = params.getRequest().getRequestInfo().getTag();
        if(!result.getResultHeaders().isEmpty()){
            for(Map.Entry<String,String> stringEntry : ((Map<String,String>) result.getResultHeaders()).entrySet()){
                node2.addExtra(stringEntry.getKey(), stringEntry.getValue());
            }
        }
        node2.addExtra("success", ""+result.isSuccess());
        if(!result.isSuccess()){
            node2.addExtra("errorCode", ""+result.getErrorCode());
            node2.addExtra("errorMsg", ""+result.getRequestUrl());
        }
        NetworkTraceManager.getInstance().addNode(node2);

        return result;
    }

    public static class TraceRecord {
        public String localRequestId;
        public String remoteRequestId;
        public String path;
        public long startTime;
        public long sendTime;
        public long receiveTime;
        public boolean success;
        public Object error;

        @Override
        public String toString() {
            // LinkedHashMap keeps insertion order, so fields print in the order they are put.
            LinkedHashMap<String,Object> keyValues = new LinkedHashMap<>();
            keyValues.put("localRequestId",localRequestId);
            if(remoteRequestId!=null)
                keyValues.put("remoteRequestId",remoteRequestId);
            keyValues.put("path",path);
            keyValues.put("startRequestTime",startTime);
            // Times are plain differences in the fields' own units, e.g. startTime 100, sendTime
            // 150 and receiveTime 400 give waitTime=50 and rtTime=250.
            keyValues.put("waitTime",""+((sendTime-startTime)));
            keyValues.put("rtTime",""+((receiveTime-sendTime)));
            keyValues.put("success",""+success);
            keyValues.put("error",error);
            // Every pair ends with a comma, the last one included, and remoteRequestId appears
            // only when it is set.
            StringBuilder sb = new StringBuilder();
            for(Map.Entry<String,Object> entry:keyValues.entrySet()){
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
            }
            return sb.toString();
        }
    }
}
