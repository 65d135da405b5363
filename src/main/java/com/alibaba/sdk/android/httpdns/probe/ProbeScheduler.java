/*
 * Starts background latency probes for a host's resolved IPs and hands the reordered list to a
 * callback. probe only launches a ProbeTask when the context is not shut down, a configured
 * IPProbeItem matches the host and there are at least two IPs to rank. probingHosts keeps one
 * probe per host in flight: a host is added before its task is queued and is removed by the
 * wrapping callback before the caller's callback runs.
 */
package com.alibaba.sdk.android.httpdns.probe;

import com.alibaba.sdk.android.httpdns.context.HttpDnsContext;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

public class ProbeScheduler {

    private List<IPProbeItem> probeItems;
    /**
     * Default factory gives each connection attempt a fresh unconnected Socket; ProbeTask receives
     * it through its SocketFactory interface.
     */
    private ProbeTask.SocketFactory socketFactory = new ProbeTask.SocketFactory() {
        @Override
        public Socket createSocket() {
            return new Socket();
        }
    };
    private HttpDnsContext service;

    private ConcurrentSkipListSet<String> probingHosts = new ConcurrentSkipListSet<String>();

    public ProbeScheduler(HttpDnsContext context) {
        this.service = context;
    }

    private IPProbeItem findProbeItem(String hostName) {
        // Searches a copy of the current list and returns the first item whose host name matches,
        // or null when no items are configured.
        if (probeItems != null && probeItems.size() > 0) {
            // 拷贝探测项列表
            List<IPProbeItem> items = new ArrayList<IPProbeItem>(probeItems);
            for (IPProbeItem item : items) {
                if (hostName.equals(item.getHostName())) {
                    return item;
                }
            }
        }
        return null;
    }

    public void probe(final String hostName, final String[] ipList, final ProbeCallback callback) {
        if (service.isShutdown()) {
            return;
        }
        IPProbeItem probeItem = findProbeItem(hostName);
        if (probeItem != null && ipList != null && ipList.length > 1)  {
            // add returns false if the host is already being probed, so a second call while one is
            // running is dropped rather than queued.
            if (!probingHosts.add(hostName)) {
                return;
            }
            ProbeTask probeTask = new ProbeTask(socketFactory, hostName, ipList, probeItem, new ProbeCallback() {
                @Override
                public void onProbeComplete(String host, String[] bestIPs) {
                    probingHosts.remove(host);
                    if (callback != null) {
                        callback.onProbeComplete(host, bestIPs);
                    }
                }
            });
            service.getExecutor().execute(probeTask);
        }
    }

    public void setProbeItems(List<IPProbeItem> probeItems) {
        this.probeItems = probeItems;
    }
}
