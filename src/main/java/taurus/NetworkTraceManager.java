/*
 * Routes trace nodes, keyed by rpcId, to a remote trace report, a local per-request FullLinkTrace,
 * or both. The two switches are read from tenant config when the instance is built, with remote
 * off and local on by default. addNode reports each node remotely if enabled and appends it to the
 * trace for its rpcId. removeTrace writes that trace to the log as JSON, recycles its nodes and
 * drops it from the map.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.taurus.network.fulllink.FullLinkNode;
import com.alibaba.taurus.android.trace.inter.model.TraceModel;
import com.alibaba.taurus.config.ConfigService;

import java.util.concurrent.ConcurrentHashMap;

public class NetworkTraceManager {
    public boolean remoteEnabled = false;
    public boolean localEnabled = true;

    private  static  volatile NetworkTraceManager instance;

    ConcurrentHashMap<String,FullLinkTrace>  traces = new ConcurrentHashMap<>();

    public NetworkTraceManager(){
        // Read once at construction, so later config changes do not reach an instance that already
        // exists.
        remoteEnabled = getTenantBoolean("network_remote_full_link",false);
        localEnabled = getTenantBoolean("network_local_full_link",true);
    }

    public static NetworkTraceManager getInstance(){
        if(instance == null){
            synchronized(NetworkTraceManager.class) {
                if(instance == null){
                    instance = new NetworkTraceManager();
                }
            }
        }

        return instance;
    }
    public void addNode(FullLinkNode node){
        // A node without an rpcId is dropped before either the remote or the local path.
        if(TextUtils.isEmpty(node.rpcId)){
            NetworkLogger.logError("addNode","rpcId is null");
            return;
        }
        if(remoteEnabled){
            // The rpcId serves as both the trace id and the span id.
            TraceFacade.reportModel(
                    new TraceModel.Builder()
                            .setModule("network")
                            .setPath(node.path)
                            .setTraceId(node.rpcId)
                            .setCategory("user")
                            .setSpanId(node.rpcId)
                            .setTimestamp(node.timestamp)
                            .setMsgInfos(node.msgInfos)
                            .build());
        }

        if(localEnabled){
            // Synchronized with removeTrace, so fetching, creating and putting a trace is one
            // step, and a concurrent remove cannot lose a node in between.
            synchronized (this) {
                FullLinkTrace trace = traces.get(node.rpcId);
                if(trace == null){
                    trace = new FullLinkTrace();
                }
                trace.addNode(node);
                // Putting the trace back is harmless when it was already present and required when
                // it was just created.
                traces.put(node.rpcId,trace);
            }
        }
    }


    /**
     * Reads from the tenant_config group and falls back to defValue when no ConfigService is
     * registered.
     */
    public static boolean getTenantBoolean(String key ,boolean defValue){
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if(configService != null){
            return configService.getBoolean("tenant_config", key, defValue);
        }
        return defValue;
    }
    public synchronized void removeTrace(String rpcId){
        // Local traces are only created while localEnabled is true, so with it off there is
        // nothing to remove.
        if(localEnabled){
            FullLinkTrace trace =  traces.get(rpcId);
            if(trace != null){
                trace.upload();
                trace.recycleNodes();
            }
            traces.remove(rpcId);
        }
    }
}
