/*
 * Collects the steps of one request's trace in the order they arrive. Each new node is linked to
 * the previous one as its parent and given the elapsed time as a "cost" extra. The whole list is
 * then written to the debug log as JSON, and the nodes are recycled.
 */
package taurus;

import com.alibaba.dinggov.taurus.network.fulllink.FullLinkNode;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class FullLinkTrace {
    public static String STATUS_100 ="100";
    public static String STATUS_200 ="200";
    public static String STATUS_300 ="300";
    public static String STATUS_400 ="400";
    public static String STATUS_500 ="500";
    public static String STATUS_600 ="600";

    public static String RETRY_COUNT = "RETRY_COUNT";
    public static String SOURCE_RPC_ID = "SOURCE_RPC_ID";
    public static String RETRY_FINISH = "RETRY_FINISH";
    public static String SYNC_REQUEST = "SYNC_REQUEST";
    public static String REQUEST_PATH = "REQUEST_PATH";
    public static String URL = "URL";
    public static String METHOD_NAME = "METHOD_NAME";
    public static String ABORTED = "ABORTED";

    List<FullLinkNode> nodes = new ArrayList<>();

    public void addNode(FullLinkNode node){
        // The first node gets no parent and no cost. A later node with timestamp 1500 after one at
        // 1200 gets cost "300".
        if(!nodes.isEmpty()){
            FullLinkNode lastNode = nodes.get(nodes.size()-1);
            node.parentId = lastNode.stepId;
            node.addExtra("cost", String.valueOf(node.timestamp- lastNode.timestamp));
        }
        nodes.add(node);
    }

    /**
     * Recycles the nodes but keeps them in the list, so upload has to run first, as
     * NetworkTraceManager.removeTrace does.
     */
    public void recycleNodes(){
        for(FullLinkNode node: nodes){
            node.recycle();
        }
    }
    public void upload(){

        try {
            // A serialisation failure is only printed, so a bad node never stops recycling.
            NetworkLogger.logDebug("network_record", JSON.toJSONString(nodes));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
