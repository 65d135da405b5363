/*
 * Decides whether the current device may use handwriting by matching its brand and model against a
 * device list read from a JSON file in the sign directory. The first query starts a one-time
 * background read and answers from the list as it stands, which is empty until that read finishes,
 * so early answers can be false. The loaded flag is set as soon as the thread starts, so a missing
 * or unreadable file is not read again.
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.dinggov.docsign.model.HandwritingSupportDeviceModel;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandwritingSupportManager {
    private static volatile HandwritingSupportManager instance = null;
    /**
     * A copy-on-write list, so isHandwritingSupported can read it while the loader thread replaces
     * its contents.
     */
    private List<HandwritingSupportDeviceModel> devices = new CopyOnWriteArrayList<>();
    private volatile boolean loaded = false;

    private HandwritingSupportManager() {
    }

    public static final HandwritingSupportManager getInstance() {
        if (instance == null) {
            synchronized (HandwritingSupportManager.class) {
                if (instance == null) {
                    instance = new HandwritingSupportManager();
                }
            }
        }
        return instance;
    }

    public void fetchDeviceList() {
        try {
            // loaded is set after the thread is started, not after it finishes. If starting the
            // thread throws, the exception is swallowed, loaded stays false and the next call
            // tries again.
            if (!loaded) {
                ActivityUtils.createThread("DocSignCloudSettingManager").start(new Runnable() {
                    @Override
                    public void run() {
                        String path = getDeviceListPath();
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        StringBuilder sb = FileNameUtils.readFile(path, "UTF-8");
                        if (sb == null) {
                            return;
                        }
                        List<HandwritingSupportDeviceModel> tmpDevices = JsonUtils.parseList(sb.toString(), HandwritingSupportDeviceModel.class);
                        if (tmpDevices != null) {
                            // Replaces the whole list under the class lock; a parse that returns
                            // null keeps the previous contents.
                            synchronized (HandwritingSupportManager.class) {
                                devices.clear();
                                devices.addAll(tmpDevices);
                            }
                        }
                    }
                });
                loaded = true;
            }
        } catch (Throwable e) {
        }
    }

    public boolean isHandwritingSupported() {
        fetchDeviceList();
        // The match relies on HandwritingSupportDeviceModel.equals comparing this device with the
        // parsed entries.
        HandwritingSupportDeviceModel currentDevice = new HandwritingSupportDeviceModel();
        currentDevice.setBrand(Build.BRAND);
        currentDevice.setModel(Build.MODEL);
        return devices.contains(currentDevice);
    }

    private String getDeviceListPath() {
        StringBuilder sb = new StringBuilder();
        File dir = DocSignFileUtils.getDocSignDir();
        if (dir == null) {
            return null;
        }
        String dirPath = dir.getAbsolutePath();
        sb.append(dirPath);
        // Adds a separator only when it is missing. A directory "/files/docsign" gives
        // "/files/docsign/dt_docsign_handwriting_support_devices", and a path already ending in
        // "/" gets no second one.
        if (!TextUtils.isEmpty(dirPath) && !dirPath.endsWith(File.separator)) {
            sb.append(File.separator);
        }
        sb.append("dt_docsign_handwriting_support_devices");
        return sb.toString();
    }

}
