// Stand-in for the network-diagnosis SDK (not served): runs the probes on a background thread with
// plain Java sockets and hands each result to the probe's callback as JSON.
package com.alibaba.netspeed.network;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Diagnosis {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Whether probes may gather extra information about the device's network; on until disabled. */
    private static volatile boolean exNetworkInfo = true;

    private Diagnosis() {
    }

    /** Stops probes from gathering extra information about the device's network. */
    public static void disableExNetworkInfo() {
        exNetworkInfo = false;
    }

    /** Connects to host:port count times; each connect that ends within the timeout is a reply. */
    public static void startTcpPing(final TcpPingConfig config) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<Float> times = new ArrayList<>();
                for (int i = 0; i < Math.max(1, config.count); i++) {
                    long start = System.nanoTime();
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(config.host, config.port), config.timeout);
                        times.add((System.nanoTime() - start) / 1e6f);
                    } catch (Exception ignored) {
                        // a lost packet
                    }
                }
                deliver(config, pingResult(config.host, Math.max(1, config.count), times));
            }
        });
    }

    /** Asks count times whether the host is reachable within the timeout. */
    public static void startPing(final PingConfig config) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<Float> times = new ArrayList<>();
                for (int i = 0; i < Math.max(1, config.count); i++) {
                    long start = System.nanoTime();
                    try {
                        if (InetAddress.getByName(config.host).isReachable(config.timeout)) {
                            times.add((System.nanoTime() - start) / 1e6f);
                        }
                    } catch (Exception ignored) {
                        // a lost packet
                    }
                }
                deliver(config, pingResult(config.host, Math.max(1, config.count), times));
            }
        });
    }

    /**
     * Plain Java can't send packets with a limited hop count, so the trace reports the one hop it
     * can see: the url's host, with its address and the time to reach it.
     */
    public static void startMtr(final MtrConfig config) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String host = Uri.parse(config.host).getHost();
                if (host == null) {
                    host = config.host;
                }
                JSONObject result = new JSONObject();
                result.put("host", host);
                try {
                    InetAddress address = InetAddress.getByName(host);
                    long start = System.nanoTime();
                    boolean reachable = address.isReachable(config.timeout);
                    JSONObject hop = new JSONObject();
                    hop.put("ip", address.getHostAddress());
                    hop.put("reachable", reachable);
                    hop.put("time", reachable ? (System.nanoTime() - start) / 1e6f : -1);
                    List<JSONObject> hops = new ArrayList<>();
                    hops.add(hop);
                    result.put("hops", hops);
                } catch (Exception e) {
                    result.put("error", String.valueOf(e.getMessage()));
                }
                deliver(config, result.toJSONString());
            }
        });
    }

    private static String pingResult(String host, int count, List<Float> times) {
        float min = 0;
        float max = 0;
        float sum = 0;
        for (int i = 0; i < times.size(); i++) {
            float t = times.get(i);
            min = i == 0 ? t : Math.min(min, t);
            max = Math.max(max, t);
            sum += t;
        }
        float avg = times.isEmpty() ? 0 : sum / times.size();
        float variance = 0;
        for (float t : times) {
            variance += (t - avg) * (t - avg);
        }
        JSONObject result = new JSONObject();
        result.put("host", host);
        result.put("count", count);
        result.put("loss", (count - times.size()) / (float) count);
        result.put("min", min);
        result.put("max", max);
        result.put("avg", avg);
        result.put("stddev", times.isEmpty() ? 0 : (float) Math.sqrt(variance / times.size()));
        return result.toJSONString();
    }

    private static void deliver(BaseConfig config, String content) {
        if (config.callback != null) {
            config.callback.complete(config.context, content);
        }
    }
}
