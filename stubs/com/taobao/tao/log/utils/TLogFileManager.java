// Stand-in for the Taobao TLog logging SDK's file listing: the log files TLog wrote into its
// directory, all of them or those last written within a time window (milliseconds).
package com.taobao.tao.log.utils;

import com.taobao.tao.log.TLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TLogFileManager {

    private TLogFileManager() {
    }

    public static List<String> getAllLogs() {
        return getLogsByTime(0L, Long.MAX_VALUE);
    }

    public static List<String> getLogsByTime(long startTime, long endTime) {
        List<String> paths = new ArrayList<>();
        File[] files = TLog.listLogFiles();
        if (files == null) {
            return paths;
        }
        for (File file : files) {
            long modified = file.lastModified();
            if (modified >= startTime && modified <= endTime) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
