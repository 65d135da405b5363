package com.alibaba.doraemon.impl.health.Statistics.power;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU time read from /proc, in clock ticks: the whole device's and the app process's.
 */
public class CPUTimeUtils {

    /**
     * User and system time of one process or thread, in clock ticks.
     */
    public static class ThreadTimeInfo {
        public long utime;
        public long stime;
    }

    private CPUTimeUtils() {
    }

    /**
     * Sum of all fields of the "cpu" line of /proc/stat. Throws when the file cannot be read (it is
     * closed to apps on newer systems).
     */
    public static long getCPUTotalTime() {
        String line = readFirstLine("/proc/stat");
        if (line == null || !line.startsWith("cpu")) {
            throw new IllegalStateException("no cpu line in /proc/stat");
        }
        String[] fields = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length; i++) {
            total += Long.parseLong(fields[i]);
        }
        return total;
    }

    /**
     * utime and stime (fields 14 and 15) of /proc/&lt;pid&gt;/stat of the app's process. Both stay 0
     * when the file cannot be read.
     */
    public static ThreadTimeInfo getCPUTimeByApp(Context context) {
        ThreadTimeInfo info = new ThreadTimeInfo();
        String line = readFirstLine("/proc/" + android.os.Process.myPid() + "/stat");
        if (line == null) {
            return info;
        }
        // The command name in parentheses may hold spaces; the fields after it start at "state".
        int end = line.lastIndexOf(')');
        String[] fields = line.substring(end + 1).trim().split("\\s+");
        // fields[0] is field 3 (state), so utime (14) and stime (15) are at 11 and 12.
        if (fields.length > 12) {
            info.utime = Long.parseLong(fields[11]);
            info.stime = Long.parseLong(fields[12]);
        }
        return info;
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
