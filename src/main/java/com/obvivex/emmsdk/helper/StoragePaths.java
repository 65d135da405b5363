package com.obvivex.emmsdk.helper;

import com.obvivex.emmsdk.consts.NsLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Where removable storage is mounted: the mount points the kernel lists, and the paths at which
 * devices commonly mount an external SD card.
 */
public class StoragePaths {

    private static final String TAG = "StoragePaths";

    /**
     * Paths at which an external SD card is commonly mounted, tried in this order.
     */
    public static final String[] sdCardPaths = {
            "/storage/sdcard1",
            "/storage/extSdCard",
            "/storage/external_SD",
            "/storage/ext_sd",
            "/mnt/extSdCard",
            "/mnt/external_sd",
            "/mnt/sdcard/external_sd",
            "/mnt/sdcard2"
    };

    /**
     * The mount points listed in /proc/mounts; empty when it cannot be read.
     */
    public static List<String> getMountedPaths() {
        List<String> paths = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\\s+");
                if (fields.length > 1) {
                    paths.add(fields[1]);
                }
            }
        } catch (IOException e) {
            NsLog.e(TAG, "read mounts failed:" + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // nothing more to read
                }
            }
        }
        return paths;
    }
}
