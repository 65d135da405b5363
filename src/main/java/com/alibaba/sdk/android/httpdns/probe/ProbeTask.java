/*
 * Measures TCP connect time to each IP of a host on the probe item's port, one IP after another on
 * the thread running the task. It then passes the IPs, sorted by IpSorter against those timings,
 * to the callback. Nothing is returned; results reach the caller only through the callback, which
 * is skipped when null.
 */
package com.alibaba.sdk.android.httpdns.probe;

import com.alibaba.sdk.android.httpdns.utils.IpSorter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ProbeTask implements Runnable {

    public interface SocketFactory {
        Socket createSocket();
    }

    private SocketFactory socketFactory;
    private String host;
    private String[] ips;
    private IPProbeItem probeItem;

    private ProbeCallback callback;

    public ProbeTask(SocketFactory socketFactory, String host, String[] ips, IPProbeItem probeItem, ProbeCallback callback) {
        this.socketFactory = socketFactory;
        this.host = host;
        this.ips = ips;
        this.probeItem = probeItem;
        this.callback = callback;
    }

    /**
     * Returns the elapsed milliseconds of a single connect with a 5000 ms timeout, e.g. start 1000
     * and connected at 1042 gives 42; any IOException, a timeout included, yields
     * Integer.MAX_VALUE instead. The socket is closed in every case.
     */
    private int measureLatency(String ip, int port) {
        Socket socket = this.socketFactory.createSocket();
        long start = System.currentTimeMillis();
        InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
        long latency;
        try {
            socket.connect(socketAddress, 5000);
            // Holds the finish timestamp, not the difference; the subtraction happens after the
            // try block.
            latency = System.currentTimeMillis();
        } catch (IOException e) {
            // 连接超时或发生错误，将延迟设置为最大值
            e.printStackTrace();
            latency = Long.MAX_VALUE;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        if (latency == Long.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return (int) (latency - start);
        }
    }

    @Override
    public void run() {
        // latencyArray[i] is the timing for ips[i], so the two arrays stay index-aligned for the
        // sorter.
        int[] latencyArray = new int[ips.length];
        // 遍历返回的IP地址，计算Socket连接时对应的延迟数据
        for (int i = 0; i < ips.length; i++) {
            String ip = ips[i];
            latencyArray[i] = measureLatency(ip, probeItem.getPort());
        }
        // 根据延迟数据对IP地址进行内部排序
        String[] sortIPs = IpSorter.sort(ips, latencyArray);
        if (callback != null) {
            callback.onProbeComplete(host, sortIPs);
        }
    }
}
