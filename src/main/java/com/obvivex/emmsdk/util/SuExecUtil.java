package com.obvivex.emmsdk.util;

import com.obvivex.emmsdk.consts.NsLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Root detection. isRooted looks for an su binary on the usual paths (or test-keys builds);
 * hasRootAccess additionally asks su to run "id" and checks that it answers as uid 0.
 */
public class SuExecUtil {

    private static final String TAG = "SuExecUtil";
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/bin/failsafe/su", "/system/sd/xbin/su"
    };

    private static volatile SuExecUtil instance;

    public static SuExecUtil getInstance() {
        if (instance == null) {
            synchronized (SuExecUtil.class) {
                if (instance == null) {
                    instance = new SuExecUtil();
                }
            }
        }
        return instance;
    }

    private SuExecUtil() {
    }

    /** The path of an su binary, or null when there is none. */
    public String findSu() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    public boolean isRooted() {
        if (findSu() != null) {
            return true;
        }
        String tags = android.os.Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    /** Whether su grants root: it is run with "id" and must answer uid=0. */
    public boolean hasRootAccess() {
        String su = findSu();
        if (su == null) {
            return false;
        }
        Process process = null;
        try {
            process = new ProcessBuilder(su, "-c", "id").redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            process.waitFor();
            return line != null && line.contains("uid=0");
        } catch (Exception e) {
            NsLog.e(TAG, "hasRootAccess exception:" + e);
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
