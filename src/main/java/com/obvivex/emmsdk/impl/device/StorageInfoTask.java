/*
 * Computes the device's total and used storage off the main thread, reading the internal data
 * partition through StatFs and adding the SD card when it is mounted and has an ID. Total is
 * internal size plus card size, and used is total minus internal free space minus card free space.
 * The resulting StorageData goes to the main thread through StorageResultTask.
 */
package com.obvivex.emmsdk.impl.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.DeviceInfoManager;
import com.obvivex.emmsdk.api.model.StorageData;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.util.AppThreadPool;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;
import java.lang.reflect.Method;

class StorageInfoTask implements Runnable{
    /**
     * Read later by StorageResultTask; when it is null, no result is posted.
     */
    final DeviceInfoManager.StorageInfoListener listener;

    StorageInfoTask(DeviceInfoManagerImpl deviceInfoManager, DeviceInfoManager.StorageInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        //计算SD卡，用DeviceUtil提供的方法
        long sdSize = 0;
        long sdAvailableSize = 0;

        // 内部存储总大小
        long storage;
        // If any StatFs call fails, the size falls back to 0, which lowers both the total and the
        // used figure.
        try {
            File dataDirectory = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDirectory.getPath());
            long blockSize = statFs.getBlockSize();
            // Bytes = blocks × block size, e.g. 1,000,000 blocks of 4096 bytes gives
            // 4,096,000,000.
            storage = statFs.getBlockCount() * blockSize;
        } catch (Exception e) {
            NsLog.d("DeviceUtil", "getRomTotalSize exception,error:" + e);
            storage = 0;
        }
        // 内部存储可用大小
        long romAvailable;
        try {
            File dataDirectory = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDirectory.getPath());
            long blockSize = statFs.getBlockSize();
            romAvailable = statFs.getAvailableBlocks() * blockSize;
        } catch (Exception e) {
            NsLog.d("DeviceUtil", "getRomAvailableSize exception,error:" + e);
            romAvailable = 0;
        }

        String cardPath = DeviceUtil.getSdCardPath();
        Context context = DeviceInfoManagerImpl.appContext;
        //1.先看有没有挂载
        String mountStatus = null;
        // getVolumeState is looked up by reflection; if that fails, mountStatus stays null and the
        // card is left out.
        try {
            StorageManager storageManager =
                    (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Class<?> storageManagerClazz = StorageManager.class;
            Method getVolumeState = storageManagerClazz.getMethod("getVolumeState", String.class);
            String state = (String) getVolumeState.invoke(storageManager, cardPath);
            mountStatus = state;
        } catch (Exception e) {
            NsLog.e("DeviceUtil", " getStorageState  fail ");
        }

        String cardDeviceName = DeviceUtil.getSdcardId();

        // The card is counted only when it is mounted and has a non-empty device ID.
        if ((Environment.MEDIA_MOUNTED.equals(mountStatus) && (!TextUtils.isEmpty(cardDeviceName)))) {
            //手机存储需要计算一下SD的
            sdSize= DeviceUtil.getTotalStorageSize(cardPath);
            sdAvailableSize = DeviceUtil.getAvailableStorageSize(cardPath);
            storage = storage + sdSize;
        }

        StorageData data = new StorageData();
        data.setTotalStorage(storage);
        // For example, internal 64,000 total with 20,000 free plus a card of 32,000 with 10,000
        // free gives total 96,000 and used 96,000 − 20,000 − 10,000 = 66,000.
        data.setUsedStorage(storage - romAvailable - sdAvailableSize);
        if (listener != null) {
            AppThreadPool.postToMainThread(new StorageResultTask(this, data));
        }
    }
}
