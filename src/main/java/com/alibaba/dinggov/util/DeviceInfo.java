/*
 * Takes a one-time snapshot of device data: build properties, screen metrics, memory limits, CPU
 * cores and frequencies, and data-partition space. init(Context) builds the shared instance, and
 * getInstance() returns null until it has run. Each nested holder fills its final fields in its
 * constructor, so the values describe the device at init time and are not refreshed later. The
 * utdid is the only value fetched lazily; it is then cached on the instance.
 */
package com.alibaba.dinggov.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ta.utdid2.device.UTUtdid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Pattern;

import taurus.StringUtils;
import taurus.TaurusManager;

public class DeviceInfo {

    /**
     * Assigned only by init; each further init call replaces it with a new snapshot.
     */
    private static DeviceInfo instance;

    public Os os;
    public Display display;
    public Memory memory;
    public CpuInfo cpu;
    public StorageInfo2 storage;

    /**
     * The Context must provide an ActivityManager through getSystemService, because Memory casts
     * that service and uses it right away.
     */
    public static void init(Context context){
        instance = new DeviceInfo(context);
    }

    private DeviceInfo(Context context){
        os = new Os(context);
        display = new Display(context);
        memory = new Memory(context);
        cpu = new CpuInfo();
        storage = new StorageInfo2();
    }


    public String getModel(){
        return os.model;
    }

    public int getScreenHeight() {
        return display.height;
    }

    private String utdid;
    public String getUtdid(){
        // A cached value that StringUtils.isNotEmpty accepts short-circuits the lookup; otherwise
        // the lookup runs again on each call until one succeeds.
        if(StringUtils.isNotEmpty(utdid)){
            return utdid;
        }

        try {
            // Any Throwable is caught, so a failed lookup returns whatever utdid already held,
            // which is null if nothing was ever set.
            utdid = UTUtdid.instance(TaurusManager.getApplication()).getValue();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return utdid;
    }


    /**
     * Replaces the cached value, so a later getUtdid returns this value without calling UTUtdid,
     * as long as StringUtils.isNotEmpty accepts it.
     */
    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public String getBrand() {
        return os.brand;
    }


    public String getOsName(){
        return "android";
    }

    public static DeviceInfo getInstance() {
        return instance;
    }


    public static class Os {

        /**
         * These initializers copy static Build fields when an Os is constructed and never change
         * afterwards.
         */
        public final String model = Build.MODEL;
        public final String brand = Build.BRAND;
        public final String board = Build.BOARD;
        public final String manufacturer = Build.MANUFACTURER;
        public final String radioVersion= Build.getRadioVersion();
        public final String release = Build.VERSION.RELEASE;
        public final String bootloader = Build.BOOTLOADER;
        public final String fingerprint = Build.FINGERPRINT;
        public final String device = Build.DEVICE;
        public final String buildDisplay = Build.DISPLAY;
        public final String buildId = Build.ID;
        public final String product = Build.PRODUCT;
        public final String serial = Build.SERIAL;
        public final String type = Build.TYPE;
        public final int sdkInt = Build.VERSION.SDK_INT;

        public Os(Context context) {
            init();
        }

        private void init() {

        }
    }

    public static class Memory {

        /**
         * getMemoryClass and getLargeMemoryClass report megabytes, while totalMem below is in
         * bytes, so the units differ between fields.
         */
        public final long memoryClass;
        public final long largeMemoryClass;
        public final long totalMem;


        public Memory(Context context) {
            //OOM 的阈值统计

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            //进程的最大可用内存
            memoryClass = activityManager.getMemoryClass();
            //最大可用内存(large heap options)
            largeMemoryClass = activityManager.getLargeMemoryClass();
            //系统总内存
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the passed object in place, so it has to run before totalMem is
            // read.
            activityManager.getMemoryInfo(info);

            totalMem = info.totalMem;
        }
    }

    public static class Display {

        public final int width;
        public final int height;
        public final int densityDpi;

        public Display(Context context) {

            // The metrics are read once, so a later rotation or configuration change does not
            // update width and height.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            width = dm.widthPixels;
            height = dm.heightPixels;
            densityDpi = dm.densityDpi;
        }
    }

    public static class CpuInfo {

        public final int coreCount;
        public final String hardware;

        public final int minFreq;
        public final int maxFreq;
        public final String supportedAbis;


        public CpuInfo() {

            // Build.SUPPORTED_ABIS exists only from API 21, so older versions get an empty string;
            // for example, ["arm64-v8a", "armeabi-v7a"] becomes "arm64-v8a,armeabi-v7a".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportedAbis = TextUtils.join(",", Build.SUPPORTED_ABIS);
            } else {
                supportedAbis = "";
            }

            hardware = Build.HARDWARE;

            coreCount = countCores();

            // Only cpu0 is read; cpufreq files report kHz, and an unreadable file gives
            // readFirstLine's "" to StringUtils.parseInt.
            maxFreq = StringUtils.parseInt(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            minFreq = StringUtils.parseInt(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
        }


        private int countCores() {
            try {
                File dir = new File("/sys/devices/system/cpu/");
                // The pattern must match the whole name, so "cpu0" through "cpu7" count as 8 while
                // "cpufreq" and "cpuidle" are skipped.
                File[] files = dir.listFiles(new FilenameFilter() {

                    Pattern pattern = Pattern.compile("cpu\\d+");

                    @Override
                    public boolean accept(File dir, String name) {
                        return pattern.matcher(name).matches();
                    }
                });

                // listFiles returns null when the directory can't be listed; the resulting
                // NullPointerException is caught and reported as 0 cores.
                return files.length;
            } catch (Exception e) {
                return 0;
            }
        }

        private String readFirstLine(String filename) {

            // try-with-resources closes the reader. An empty file returns null because readLine
            // hits end of stream, and an IOException returns "".
            try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
                String line = br.readLine();
                return line;
            } catch (IOException e) {
                return "";
            }
        }
    }


    public static class StorageInfo2 {
        public final long availableBytes;
        public final long totalBytes;

        public StorageInfo2() {
            // Both values are computed once here, so they do not follow later changes in disk use.
            this.availableBytes = getAvailableBytes();
            this.totalBytes = getTotalBytes();
        }

        public long getAvailableBytes() {
            long blockSize;
            long blocks;
            try {
                StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                // getBlockSize and getAvailableBlocks return int, but the locals are long, so the
                // product below is done in long; for example, 4096 × 1,000,000 = 4,096,000,000
                // would overflow int.
                blockSize = stat.getBlockSize();
                blocks = stat.getAvailableBlocks();
            } catch (Throwable e) {
                return 0;
            }
            return blockSize * blocks;
        }

        public long getTotalBytes() {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Each int is widened before multiplying, for the same overflow reason. This method
            // has no catch, so a StatFs exception propagates out of the StorageInfo2 constructor
            // and from there out of DeviceInfo.init.
            return (long) stat.getBlockSize() * (long) stat.getBlockCount();
        }
    }
}
