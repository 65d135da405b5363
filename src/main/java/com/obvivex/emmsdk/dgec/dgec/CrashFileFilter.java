/*
 * Accepts only file names starting with "crash_", the prefix CrashHandler gives its log files.
 */
package com.obvivex.emmsdk.dgec.dgec;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 用于过滤异常日志文件
 *
 */
class CrashFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("crash_");
    }
}
