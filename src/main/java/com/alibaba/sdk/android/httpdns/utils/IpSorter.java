package com.alibaba.sdk.android.httpdns.utils;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Orders IPs by measured latency.
 */
public class IpSorter {

    /**
     * Returns a new array of the IPs, lowest latency first; latencies[i] belongs to ips[i]. IPs
     * with equal latency keep their order.
     */
    public static String[] sort(String[] ips, final int[] latencies) {
        Integer[] order = new Integer[ips.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Integer.compare(latencies[a], latencies[b]);
            }
        });
        String[] sorted = new String[ips.length];
        for (int i = 0; i < order.length; i++) {
            sorted[i] = ips[order[i]];
        }
        return sorted;
    }
}
