/*
 * Samples this process's memory. getHeapDalvik reads the Java heap from Runtime in KB, and
 * readProcessStatus scans /proc/self/status for the VmRSS line and converts it to MB. The two
 * methods share no state, and each call reads fresh values.
 */
package com.alibaba.doraemon.utils;

import com.alibaba.doraemon.DoraemonLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the process's memory use: the Java heap from the runtime, the resident size from
 * /proc/self/status.
 */
public class MemoryUtil {

    public static class ProcessStatus {
        /** Resident set size, in MB. */
        public long vmRSS;
    }

    /**
     * The Java heap in KB: [0] allocated, [1] used, [2] free.
     */
    public static long[] getHeapDalvik() {
        Runtime runtime = Runtime.getRuntime();
        // Shifting right by 10 divides by 1024, so bytes become KB; for example, 8388608 bytes
        // gives 8192 KB.
        long total = runtime.totalMemory() >> 10;
        long free = runtime.freeMemory() >> 10;
        return new long[]{total, total - free, free};
    }

    public static ProcessStatus readProcessStatus() {
        ProcessStatus status = new ProcessStatus();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmRSS:")) {
                    String[] parts = line.substring(6).trim().split("\\s+");
                    // The kernel reports VmRSS in kB, as in "VmRSS:   123456 kB", so parts[0] is
                    // 123456 and the shift by 10 gives 120 MB, rounded down.
                    status.vmRSS = Long.parseLong(parts[0]) >> 10;
                    break;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // When reading or parsing fails, vmRSS stays 0 and the status object is still
            // returned.
            DoraemonLog.e("MemoryUtil", "read /proc/self/status failed: " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return status;
    }
}
