/*
 * Process-wide holder of two lists of network detail records, one for RPC details and one for push
 * details. getInstance creates the singleton with double-checked locking. Each getter creates its
 * list on first use under the instance lock and then returns that same list, so callers add and
 * read records directly on it.
 */
package taurus;

import com.alibaba.android.dingtalkbase.net.dev.model.NetPushDetailDO;
import com.alibaba.android.dingtalkbase.net.dev.model.NetRpcDetailDO;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单例模式的网络数据缓存
 */
public class NetDetailCache {
    private volatile static NetDetailCache instance;

    /**
     * A copy-on-write list lets callers iterate while others add; each write copies the array, so
     * it suits lists read more often than written.
     */
    private CopyOnWriteArrayList<NetRpcDetailDO>  rpcDetails;
    private CopyOnWriteArrayList<NetPushDetailDO> pushDetails;

    public static NetDetailCache getInstance()
    {
        if (NetDetailCache.instance == null) {
            synchronized (NetDetailCache.class) {
                if (NetDetailCache.instance == null) {
                    NetDetailCache.instance = new NetDetailCache();
                }
            }
        }

        return NetDetailCache.instance;
    }

    public synchronized CopyOnWriteArrayList<NetRpcDetailDO> getRpcDetails() {
        if (rpcDetails == null) {
            rpcDetails = new CopyOnWriteArrayList<NetRpcDetailDO>();
        }
        return rpcDetails;
    }

    public synchronized CopyOnWriteArrayList<NetPushDetailDO> getPushDetails() {
        if (pushDetails == null) {
            pushDetails = new CopyOnWriteArrayList<NetPushDetailDO>();
        }
        return pushDetails;
    }
}
