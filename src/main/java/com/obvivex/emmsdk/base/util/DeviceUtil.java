/*
 * Static helpers that collect device and environment details: IP and MAC addresses, a numeric
 * device-type code from probing policy services and classes, storage paths and sizes, an SD card
 * identifier, the SIM serial, and CPU, camera, screen, Wi-Fi and serial-number facts. The class
 * keeps no mutable state. getSdcardId, getSdCardPath and getSimInfo read EmmSdk.appContext, so
 * they rely on that being set first. Several results come from fallback chains: getStorageSize
 * tries getSdCardPath, then getExternalStoragePath, then getTotalStorageSize; getMacAddress tries
 * WifiInfo, then getWlanMacAddress, then getInetAddress. Most failures are logged and become "",
 * null, 0 or -1 rather than being thrown.
 */
package com.obvivex.emmsdk.base.util;

import com.obvivex.emmsdk.component.mam.util.MamConfig;
import com.obvivex.emmsdk.core.SdkConfig;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.util.AppHelper;
import com.obvivex.emmsdk.helper.StoragePaths;
import com.obvivex.emmsdk.vendor.lenovo.LenovoPolicyManager;
import com.obvivex.emmsdk.vendor.policy.PolicyManager;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import taurus.FileUtils3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    public static final int DEFAULT_CODE = 0;
    public static final int deviceType = 0;
    public static final int vendorType = 0;
    private static ArrayList<String> knownModels = new ArrayList<>();
    static {
        knownModels.add("SM-G9300");
        knownModels.add("SM-N9108V");
        knownModels.add("EVA-DL00");
        knownModels.add("VTR-DL00");
        knownModels.add("MHA-AL00");
        knownModels.add("HUAWEI NXT-TL00");
        knownModels.add("FRD-AL00");
        knownModels.add("HUAWEI VNS-AL00");
        knownModels.add("OPPO R9s");
    }

    /**
     * True only when Build.BRAND equals the brand literal (case-insensitive) and the SDK level is
     * at least N_MR1 (API 25).
     */
    public static boolean isOppoNougatOrLater() {
        return "oppo".equalsIgnoreCase(android.os.Build.BRAND) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    /**
     * 获取第一个非回环的IPv4地址
     *
     * @return IP address, or an empty string if none is found
     */
    public static String getIpAddress() {
        // The first non-loopback IPv4 address across all interfaces wins, in enumeration order.
        // IPv6 addresses are skipped by the instanceof check. A SocketException, a null
        // enumeration or no match gives "".
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface != null && en_netInterface.hasMoreElements()) {
                Enumeration<InetAddress> en_ip = en_netInterface.nextElement().getInetAddresses();
                while (en_ip != null && en_ip.hasMoreElements()) {
                    InetAddress ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            NsLog.e("WifiPreference IpAddress", e.toString());
        }
        return "";
    }

    /**
     * Works like getIpAddress, but treats any host address containing ':' as IPv6 and rejects it.
     * It returns the InetAddress itself, or null when nothing qualifies or enumeration fails.
     * getMacAddress passes this result to NetworkInterface.getByInetAddress.
     */
    private static InetAddress getInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Resetting ip to null matters: after the inner loop, a non-null ip means an
                    // acceptable address was found, and the outer loop stops on it.
                    if (ip.isLoopbackAddress() || ip.getHostAddress().contains(":"))
                        ip = null;
                    else
                        break;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            NsLog.e("DeviceUtil", "exception:" + e);
        }
        return ip;
    }

    /**
     * Walks every interface and formats its hardware address as uppercase colon-separated hex. It
     * stops early only at "wlan0". If no interface is called "wlan0", the value left over from the
     * last interface visited is returned, which may be null.
     */
    private static String getWlanMacAddress() {
        String hardWareAddress = null;

        Enumeration<NetworkInterface> iF = null;
        try {
            iF = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        while (iF != null && iF.hasMoreElements()) {
            NetworkInterface iFE = iF.nextElement();
            try {
                byte[] addrs = iFE.getHardwareAddress();
                if (addrs == null || addrs.length == 0) {
                    hardWareAddress = null;
                } else {
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addrs) {
                        // Each byte becomes two hex digits plus ':'. For example, bytes 0x0A,0x1B
                        // give "0A:1B:", and the trailing colon is removed below.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0)
                        buf.deleteCharAt(buf.length() - 1);
                    hardWareAddress = buf.toString();
                }
                NsLog.d(TAG, "hardWareAddress=" + hardWareAddress + "  iF.getName()=" + iFE.getName());
                // Interfaces with no hardware address are skipped before the name check, so a
                // "wlan0" without one does not end the search.
                if (hardWareAddress == null)
                    continue;
                if ("wlan0".equals(iFE.getName()))
                    break;
            } catch (SocketException e) {
                e.printStackTrace();
            }

        }
        return hardWareAddress;
    }

    /**
     * Returns a code chosen by probing the platform. 200 when the system property sys.domain.open
     * equals "true". Otherwise 100 when an "enterprise_policy" system service exists, raised to
     * 101 when isKnoxSupported() is true. Otherwise 301 when the PolicyManager reports
     * availability, or 601 when isLenovoDevice() holds and its policy manager reports support.
     * Otherwise 0. A null context also gives 0.
     */
    public static int getDeviceType(Context context) {
        if (context == null) return 0;
        // This local shadows the static deviceType constant, so the static field plays no part in
        // the result.
        int deviceType = 0;
        if (!"true".equals(SystemProperties.get("sys.domain.open"))) {
            if (context.getSystemService("enterprise_policy") != null) {
                deviceType = 100;
                if (isKnoxSupported()) {
                    deviceType = 101;
                }
            } else if (PolicyManager.getInstance(context).isAvailable()) {
                deviceType = 301;
            } else if (isLenovoDevice()) {
                if (LenovoPolicyManager.getInstance(context).isSupported()) {
                    deviceType = 601;
                }
            }
        } else {
            deviceType = 200;
        }

        NsLog.d(TAG, "设备类型 " + deviceType);
        return deviceType;
    }

    /**
     * A pure class-presence test: true if the named license-manager class can be loaded, false on
     * any exception. No instance is created.
     */
    public static boolean isKnoxSupported() {
        boolean result = false;
        try {
            Class.forName("com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager");
            result = true;
        } catch (Exception e) {
            NsLog.d(TAG, "--------- EnterpriseLicenseManager KNOX Container is not supported ");
        }
        NsLog.d(TAG, "设备支持Knox: " + result);
        return result;
    }

    /**
     * True only when the named DevicePolicyManagerImpl class resolves on this device's class path.
     */
    public static boolean isLenovoDevice() {
        Class<?> mDpmClass = null;
        try {
            mDpmClass = Class.forName("com.lenovo.mdmimpl.DevicePolicyManagerImpl");
        } catch (ClassNotFoundException e) {
            NsLog.d(TAG, "isYuanXinDevice: " + e.toString());
        }

        return mDpmClass != null;
    }

    //是否为企业版
    public static boolean isEnterpriseDevice(Context context) {
        // Only codes 100 and 101 from getDeviceType count; 200, 301, 601 and 0 all give false.
        int deviceType = getDeviceType(context);
        return deviceType == 100 || deviceType == 101;
    }

    /**
     * Check whether this app is an enabled notification listener
     *
     * @param context
     * @return true - enabled, false - not enabled
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String packageName = context.getPackageName();
        // The secure setting holds colon-separated flattened component names. Each one is
        // unflattened, and the app counts as enabled if any listed component belongs to its
        // package. Entries that fail to parse are ignored.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            String[] names = flat.split(":");
            for (String name : names) {
                ComponentName componentName = ComponentName.unflattenFromString(name);
                if (componentName != null && TextUtils.equals(packageName, componentName.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a newline-separated key=value report. appflags falls back to 0 when ApplicationInfo
     * is null, and debug is derived from FLAG_DEBUGGABLE in those same flags. The imei field is
     * always empty. Each system property defaults to Build.UNKNOWN when it is not set.
     */
    public static String getDeviceInfo(Context context) {
        return "me=" + AppHelper.describe(context) + "\nappflags=" + (null != context.getApplicationInfo() ? context.getApplicationInfo().flags : 0) + "\ndebug="
                + (((null != context.getApplicationInfo() ? context.getApplicationInfo().flags : 0) & ApplicationInfo.FLAG_DEBUGGABLE) != 0) + "\nimei=" + "" + "\nboard="
                + SystemProperties.get("ro.product.board", Build.UNKNOWN) + "\nbootloader=" + SystemProperties.get("ro.bootloader", Build.UNKNOWN) + "\nbrand="
                + SystemProperties.get("ro.product.brand", Build.UNKNOWN) + "\ncpu_abi="
                + SystemProperties.get("ro.product.cpu.abi", Build.UNKNOWN) + "\ncpu_abi2="
                + SystemProperties.get("ro.product.cpu.abi2", Build.UNKNOWN) + "\ndevice="
                + SystemProperties.get("ro.product.device", Build.UNKNOWN) + "\ndisplay="
                + SystemProperties.get("ro.build.display.id", Build.UNKNOWN) + "\nfingerprint="
                + SystemProperties.get("ro.build.fingerprint", Build.UNKNOWN) + "\nhardware="
                + SystemProperties.get("ro.hardware", Build.UNKNOWN) + "\nhost="
                + SystemProperties.get("ro.build.host", Build.UNKNOWN) + "\nid="
                + SystemProperties.get("ro.build.id", Build.UNKNOWN) + "\nmanufacturer="
                + SystemProperties.get("ro.product.manufacturer", Build.UNKNOWN) + "\nmodel="
                + SystemProperties.get("ro.product.model", Build.UNKNOWN) + "\nproduct="
                + SystemProperties.get("ro.product.name", Build.UNKNOWN) + "\nradio="
                + SystemProperties.get("gsm.version.baseband", Build.UNKNOWN) + "\ntags="
                + SystemProperties.get("ro.build.tags", Build.UNKNOWN) + "\ntype="
                + SystemProperties.get("ro.build.type", Build.UNKNOWN) + "\nuser="
                + SystemProperties.get("ro.build.user", Build.UNKNOWN) + "\ncodename="
                + SystemProperties.get("ro.build.version.codename", Build.UNKNOWN) + "\nincremental="
                + SystemProperties.get("ro.build.version.incremental", Build.UNKNOWN) + "\nrelease="
                + SystemProperties.get("ro.build.version.release", Build.UNKNOWN) + "\nsdk="
                + SystemProperties.get("ro.build.version.sdk", Build.UNKNOWN);

    }

    /**
     * Starts at -1 and returns DevicePolicyManager.getStorageEncryptionStatus() only when the
     * DeviceManagerReceiver admin is active on API 11 or later. With an inactive admin, or on
     * older releases, the caller sees -1.
     */
    public static int getEncryptStatus(Context context) {
        int STORAGE_ENCRYPTION_STATUS_UNSUPPORTED = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (mDPM.isAdminActive(new ComponentName(context, DeviceManagerReceiver.class))) {
                STORAGE_ENCRYPTION_STATUS_UNSUPPORTED = mDPM.getStorageEncryptionStatus();
            }
        }
        NsLog.d(TAG, "sdkVersion:" + Build.VERSION.SDK_INT + ",current device encrypt status:" + STORAGE_ENCRYPTION_STATUS_UNSUPPORTED);
        return STORAGE_ENCRYPTION_STATUS_UNSUPPORTED;
    }

    /**
     * Picks a volume in order: the SD card path from getSdCardPath, then the non-emulated external
     * storage path. It returns "" if neither exists. Otherwise it formats the total byte size for
     * display with Formatter.formatFileSize.
     */
    public static String getStorageSize(Context context) {
        long totalStorageSize = 0;
        String mac = getWlanMacAddress();
        // 获取可用的sdcard路径
        String sdCardPath = getSdCardPath();
        if (sdCardPath == null) {
            // 如果获取不到可用sdcard,则再获取内部的可用存储
            sdCardPath = getExternalStoragePath();
        }
        if (sdCardPath == null) {
            return "";
        }
        totalStorageSize = getTotalStorageSize(sdCardPath);

        return Formatter.formatFileSize(context, totalStorageSize);
    }

    /**
     * Total bytes = block count × block size. Because blockSize is a long, the int count is
     * widened before multiplying, so for example 15,000,000 blocks × 4096 gives 61,440,000,000
     * without overflow. A null path, or any StatFs failure, returns 0.
     */
    public static long getTotalStorageSize(String path) {
        long totalSize = 0;
        if (path == null) {
            return totalSize;
        }
        try {
            StatFs fs = new StatFs(path);
            long blockSize = fs.getBlockSize();
            int count = fs.getBlockCount();
            totalSize = count * blockSize;
        } catch (Exception e) {
            NsLog.e(TAG, "getSDCardTotalSize exception:" + e);
        }
        return totalSize;
    }

    /**
     * Tries sources in order. First the WifiInfo address, unless it is missing or equals the fixed
     * value Android reports when the real address is hidden. Then, on API 26/27 only, the wlan0
     * interface scan. Then, by API level: interface lookup (N+), reading sysfs (API 23), ""
     * (17–22), or "" via a null macaddr (16 and below).
     */
    public static String getMacAddress(Context context) {
        String macaddr = null;
        WifiInfo wifiInfo = null;
        try {
            WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiInfo = mWifiManager.getConnectionInfo();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        // Android 6.0 and later report this constant in place of the real Wi-Fi MAC to apps.
        // Matching it sends the method to the fallbacks below.
        if (wifiInfo != null && wifiInfo.getMacAddress() != null && !"02:00:00:00:00:00".equalsIgnoreCase(wifiInfo.getMacAddress())) {
            return wifiInfo.getMacAddress();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // 从网络接口中读取wlan0的mac地址
            String wlanMacAddress = getWlanMacAddress();
            if (!TextUtils.isEmpty(wlanMacAddress)){
                return wlanMacAddress;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // getInetAddress() may return null. getByInetAddress then throws
                // NullPointerException, which the catch turns into a logged error and a final ""
                // result.
                byte[] mac = NetworkInterface.getByInetAddress(getInetAddress()).getHardwareAddress();
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++) {
                    if (idx != 0) {
                        buf.append(':');
                    }
                    // The mask turns the signed byte into 0–255 before hex conversion, and single
                    // digits are zero-padded. For example, byte -1 becomes "ff" and 0x05 becomes
                    // "05"; the whole string is uppercased afterwards.
                    String hex = Integer.toHexString(mac[idx] & 0xFF);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }
                    buf.append(hex);
                }
                macaddr = buf.toString().toUpperCase();
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String macSerial = "";
            String str = "";
            Process pp = null;
            LineNumberReader input = null;
            try {

                pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                input = new LineNumberReader(ir);

                // The loop ends on the first non-null line, taking it trimmed. If the stream is
                // empty, readLine returns null, which ends the loop with macSerial still "".
                for (; null != str; ) {
                    str = input.readLine();
                    if (str != null) {
                        macSerial = str.trim();// 去空格
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                FileUtils3.closeQuietly(input);
                if (pp != null) {
                    pp.destroy();
                }
            }
            // When wlan0 gives nothing, the eth0 address file is read instead. The first 17
            // characters are kept, which is the length of a colon-separated six-byte address such
            // as "AA:BB:CC:DD:EE:FF". Shorter content throws, and the exception is logged, leaving
            // "".
            if ("".equals(macSerial)) {
                try {
                    String mamValue = MamConfig.mamValue;
                    FileReader fr = new FileReader("/sys/class/net/eth0/address");
                    StringBuilder text = new StringBuilder();
                    char[] temp = new char[4096];
                    int filesize = fr.read(temp);
                    while (filesize >= 0) {
                        text.append(temp, 0, filesize);
                        filesize = fr.read(temp);
                    }
                    String mamValuetest = text.toString();
                    fr.close();
                    macSerial = mamValuetest.toUpperCase().substring(0, 17);
                } catch (Exception e) {
                    NsLog.e(TAG, "exception:" + e);
                }
            }
            return macSerial;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            return "";
        }

        return macaddr == null ? "" : macaddr;
    }

    /**
     * Returns an identifier only when external storage is mounted. It first tries the mFsUuid
     * field of the last StorageVolume, read by reflection. Failing that, it lists /sys/block and
     * reads the first line of a card's cid file. Every other path returns "".
     */
    public static String getSdcardId() {
        NsLog.d(TAG, "getSdcardId(), getExternalStorageState:" + Environment.getExternalStorageState());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            int count = 0;
            try {
                //获取id fsUuid
                int sdkInt = SdkConfig.DEFAULT_MODE;
                Context mcontext = EmmSdk.appContext;
                // If EmmSdk.appContext is null, this throws inside the try. The catch then sends
                // the method to the /sys/block fallback instead of failing.
                StorageManager mStorageManager = (StorageManager) mcontext.getSystemService(Context.STORAGE_SERVICE);
                Class<?> storageManagerClass = null;
                Method getVolumeList = null;
                storageManagerClass = StorageManager.class;
                getVolumeList = storageManagerClass.getMethod("getVolumeList");
                getVolumeList.setAccessible(true);
                StorageVolume[] result = null;
                result = (StorageVolume[]) getVolumeList.invoke(mStorageManager);
                if (result != null) {
                    //当前正在使用的Usb信息
                    StorageVolume storageVolume = result[result.length - 1];
                    Class<?> storageClass = storageVolume.getClass();
                    Field fsUuid = storageClass.getDeclaredField("mFsUuid");
                    fsUuid.setAccessible(true);
                    String vsUuid = (String) fsUuid.get(storageVolume);
                    if (!TextUtils.isEmpty(vsUuid)) {
                        return vsUuid;
                    }
                }
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }

            int maxId = -1;
            Process pp = null;
            LineNumberReader input = null;
            try {
                String line;
                pp = Runtime.getRuntime().exec("ls /sys/block/");
                InputStreamReader r = new InputStreamReader(pp.getInputStream());
                input = new LineNumberReader(r);
                line = input.readLine();
                //获取所有的sdcard名称
                Pattern pattern2 = Pattern.compile("mmcblk[0-9]$"); // 正则表达式
                while (line != null) {
                    NsLog.d(TAG, " str :" + line);
                    Matcher data_size_matcher = pattern2.matcher(line);
                    if (data_size_matcher.matches()) {
                        count++;
                        // "mmcblk" is six characters, so substring(6) leaves the single digit. For
                        // example, "mmcblk1" gives 1, and maxId keeps the highest such digit.
                        int nameId = Integer.parseInt(line.substring(6));
                        maxId = nameId > maxId ? nameId : maxId;
                    }
                    line = input.readLine();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                FileUtils3.closeQuietly(input);
                if (pp != null) {
                    pp.destroy();
                }
            }

            // For example, listing mmcblk0 and mmcblk1 gives count 2 and maxId 1, so
            // /sys/block/mmcblk1/device/cid is read. One device, or three or more, skips the cid
            // read and returns "".
            if (count == 2) { // 当存在两个mmcblk[0-9]时,才判断为存在sd卡
                NsLog.d(TAG, "get sd id maxId:" + maxId);
                String path = "/sys/block/mmcblk" + maxId + "/device/cid";
                NsLog.d(TAG, " path:" + path);
                File cidFile = new File(path);
                if (cidFile.exists()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new FileReader(cidFile));
                        String cid = reader.readLine();
                        NsLog.d(TAG, "sd_cid :" + cid);
                        return cid;
                    } catch (FileNotFoundException ex) {
                        NsLog.e(TAG, "exception:" + ex);
                    } catch (IOException ex) {
                        NsLog.e(TAG, "exception:" + ex);
                    } finally {
                        FileUtils3.closeQuietly(reader);
                    }

                }
            }
            NsLog.e(TAG, "getSdcardId(), return empty...");
            return "";
        } else {
            NsLog.d(TAG, "getSdcardId(), sd卡不存在");
            return "";
        }
    }

    /**
     * The serial number of the SIM card in use, or "" when there is none or READ_PHONE_STATE is
     * not granted.
     */
    public static String getSimInfo() {
        // A missing context or an ungranted READ_PHONE_STATE returns "" before the telephony
        // service is touched. Any exception from the lookup also becomes "".
        Context context = EmmSdk.appContext;
        if (context == null || context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = tm == null ? null : tm.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (Exception e) {
            NsLog.e(TAG, "getSimInfo exception:" + e);
            return "";
        }
    }

    /**
     * Non-null only when external storage is mounted and is not emulated. The primary emulated
     * storage of most devices therefore gives null here, and getStorageSize then returns "".
     */
    public static String getExternalStoragePath() {
        String result = null;

        final String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Have read and write access
            if (!Environment.isExternalStorageEmulated()) {
                result = Environment.getExternalStorageDirectory().getPath();
            }
        }
        return result;
    }

    /**
     * 获取可用的sdcard路径
     *
     * @return path
     */
    public static String getSdCardPath() {
        // Calls getVolumePaths through reflection and treats the second path, if there is one, as
        // the SD card. When that is missing or empty, it returns the first entry of
        // StoragePaths.sdCardPaths that is both currently mounted and present on disk. Otherwise
        // it returns null.
        int sdkInt = SdkConfig.DEFAULT_MODE;
        Context context = EmmSdk.appContext;
        String sdCardPath = null;
        NsLog.d(TAG, "getSDCardPath..........");
        boolean pathFound = false;
        String[] sdCardPaths = null;
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Class<?> storageVolumeClazz = StorageManager.class;
            Method getVolumePaths = storageVolumeClazz.getMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);
            sdCardPaths = (String[]) getVolumePaths.invoke(storageManager);
            // Index 0 is left out; only a second volume path is taken as an SD card. A null
            // context or reflection failure is caught, and the method moves on to the StoragePaths
            // fallback.
            if (sdCardPaths.length > 1) {
                sdCardPath = sdCardPaths[1];
                pathFound = true;
            }
        } catch (Exception e) {
            NsLog.e(TAG, e);
        }
        if (!pathFound) {
            NsLog.e(TAG, "getSDCardPath..........return null");
        }
        if (!TextUtils.isEmpty(sdCardPath)) {
            return sdCardPath;
        }
        List<String> paths = StoragePaths.getMountedPaths();
        String[] SdCardPaths = StoragePaths.sdCardPaths;
        for (String sdcardPath : SdCardPaths) {
            if (paths.contains(sdcardPath)) {
                File file = new File(sdcardPath);
                if (file.exists()) {
                    return sdcardPath;
                }
            }
        }
        NsLog.d(TAG, "phone model:null..........");

        return null;
    }

    /**
     * 获取CPU信息
     *
     * @return
     */
    public static String getCpuInfo() {
        /**
         * CPU过滤
         */
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }

        }

        // The result has the form "<abi> | <n> core | <freq> MHZ".
        String architecture = Build.CPU_ABI;

        String cpuCore = null;
        int coreNumber = 1;
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            NsLog.d(TAG, "CPU Count: " + files.length);
            coreNumber = files.length;
        } catch (Exception e) {
            NsLog.d(TAG, "CPU Count: Failed.");
            NsLog.e(TAG, "exception:" + e);
        }
        cpuCore = coreNumber + " core";

        StringBuilder output = new StringBuilder();
        String strMaxFreq = null;
        try {
            // Reads the maximum frequency of cpu0, which the kernel reports in kHz, by running cat
            // and collecting its output. An IOException replaces the output with "N/A".
            ProcessBuilder pb = new ProcessBuilder("/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            Process process = pb.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];

            while (in.read(re) != -1) {
                output.append(new String(re));

            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            output = new StringBuilder("N/A");
        }
        strMaxFreq = output.toString().trim();// Integer类型的最大值为2147483647
        try {
            if (!strMaxFreq.equals("N/A")) {
                // For example, "1958400" becomes 1958400 / 1000 = 1958 (integer division), then ×
                // 10 = 19580, rounded, / 10.0, giving "1958.0". Text that is not a number becomes
                // "0", and "N/A" is left as is.
                strMaxFreq = "" + Math.round(Integer.parseInt(strMaxFreq) / 1000 * 10) / 10.0;
            }
        } catch (NumberFormatException ex) {
            strMaxFreq = "0";
        }
        strMaxFreq = strMaxFreq + " MHZ";

        return architecture + " | " + cpuCore + " | " + strMaxFreq;
    }

    /**
     * 获取前置和后置摄像头的最大像素信息
     *
     * @return
     */
    public static String getCameraInfo(Context context) {

        // On API 8 only the default camera is opened, and the result is the colon string resource
        // followed by its size value. On API 9+ each camera is opened in turn by index. Any
        // failure to open or read a camera makes the whole method return null. No cameras, or an
        // API below 8, also gives null.
        int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
        if (currentapiVersion == 8) {
            try {
                Camera mCamera = Camera.open();
                if (mCamera == null) {
                    return null;
                }
                Camera.Parameters mCameraParameters = mCamera.getParameters();
                String maxSize = getMaxPictureSize(mCameraParameters);
                maxSize = context.getString(R.string.obvivex_symbol_colon) + maxSize;
                mCamera.release();
                return maxSize;
            } catch (Throwable e) {
                NsLog.e(TAG, "exception:" + e);
                return null;

            }
        } else if (currentapiVersion >= 9) {
            int mNumberOfCameras = Camera.getNumberOfCameras();
            String frontInfo = "";
            String backInfo = "";
            if (mNumberOfCameras == 0) {
                return null;
            } else if (mNumberOfCameras == 1) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, cameraInfo);
                // 后置摄像头情况
                if (cameraInfo.facing == 0) {
                    try {
                        Camera camera = Camera.open(0);
                        backInfo = getMaxPictureSize(camera.getParameters());
                        NsLog.d(TAG, "可以获得后置摄像头信息");
                        camera.release();
                    } catch (Throwable ex) {
                        NsLog.d(TAG, "无法获得后置摄像头信息");
                        return null;
                    }
                } else {// 前置摄像头情况
                    try {
                        Camera camera = Camera.open(0);
                        frontInfo = getMaxPictureSize(camera.getParameters());
                        NsLog.d(TAG, "可以获得前置摄像头信息");
                        camera.release();
                    } catch (Throwable ex) {
                        NsLog.d(TAG, "无法获得前置摄像头信息");
                        return null;
                    }
                }
            } else {
                // When several cameras face the same way, the later index overwrites the earlier
                // value, so the last camera of each facing determines frontInfo and backInfo.
                for (int i = 0; i < mNumberOfCameras; i++) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);

                    // 后置摄像头情况
                    if (cameraInfo.facing == 0) {
                        try {

                            Camera camera = Camera.open(i);
                            backInfo = getMaxPictureSize(camera.getParameters());
                            NsLog.d(TAG, "可以获得后置摄像头信息");
                            camera.release();
                        } catch (Throwable ex) {

                            NsLog.d(TAG, "无法获得后置摄像头信息");
                            return null;
                        }

                    } else {// 前置摄像头情况
                        try {
                            Camera camera = Camera.open(i);
                            frontInfo = getMaxPictureSize(camera.getParameters());
                            NsLog.d(TAG, "可以获得前置摄像头信息");
                            camera.release();
                        } catch (Throwable ex) {

                            NsLog.d(TAG, "无法获得前置摄像头信息");
                            return null;
                        }
                    }
                }
            }
            // The format is frontInfo, then the colon string resource, then backInfo. A side with
            // no camera stays "", so a back-only device gives a leading separator followed by its
            // value.
            return frontInfo + context.getString(R.string.obvivex_symbol_colon) + backInfo;
        }

        return null;
    }

    /**
     * @param mCameraParameters
     * @return Camera Info
     */
    private static String getMaxPictureSize(Camera.Parameters mCameraParameters) {
        // Finds the largest width × height among supported picture sizes and divides it by 10,000
        // using integer division. For example, 4000×3000 = 12,000,000 gives "1200". A null or
        // empty size list gives "".
        String result = "";
        int maxNum = 0;
        List<Camera.Size> pictureSize = mCameraParameters.getSupportedPictureSizes();
        if (pictureSize != null && pictureSize.size() > 0) {
            for (Camera.Size size : pictureSize) {
                int currentNum = size.height * size.width;
                if (currentNum > maxNum) {
                    maxNum = currentNum;
                }
            }
            maxNum = maxNum / 1000 / 10;

            result = String.valueOf(maxNum);
        }
        return result;
    }

    /**
     * @return 可用存储空间
     */
    public static long getAvailableStorageSize(String path) {
        // Same calculation as getTotalStorageSize, but uses available blocks, so the result counts
        // free space only. A null path or a StatFs failure gives 0.
        long total = 0;
        if (path == null) {
            return total;
        }
        try {
            StatFs fs = new StatFs(path);
            long blockSize = fs.getBlockSize();
            int count = fs.getAvailableBlocks();
            total = count * blockSize;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return total;
    }

    /**
     * Check if external SD Card is available
     *
     * @param context
     * @return true - available, false - not available
     */
    public static boolean hasExternalSdCard(Context context) {
        // True only when the reflective getVolumePaths call returns a second, non-empty path. Any
        // reflection or service error is logged and gives false.
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePaths.invoke(storageManager);
            if (paths.length > 1 && paths[1] != null && paths[1].length() > 0) {
                return true;
            }
        } catch (Exception ex) {
            NsLog.e(TAG, "" + ex);
        }
        return false;
    }

    /**
     * @param currentVersion 当前系统版本号
     * @param referVersion   需要比较的版本号
     * @return 1\0\-1 大于、等于、小于指定版本号
     */
    public static int compareVersion(String currentVersion, String referVersion) {
        // A null current version always ranks lower (-1). Otherwise a null reference version ranks
        // lower (1), so null against null gives -1.
        if (currentVersion == null)
            return -1;
        if (referVersion == null)
            return 1;
        int result = -1;
        if (currentVersion.equals(referVersion)) {
            result = 0;
        } else {
            String sysRefs[] = currentVersion.split("\\.");
            String depRefs[] = referVersion.split("\\.");

            // Segments are compared numerically from the left, and the shorter list is padded with
            // "0". For example, "1.2" vs "1.2.0" gives 0, and "1.10" vs "1.9" gives 1 because 10 >
            // 9. A non-numeric segment throws NumberFormatException to the caller.
            int maxLength = sysRefs.length > depRefs.length ? sysRefs.length : depRefs.length;
            result = 0;
            for (int i = 0; i < maxLength; i++) {

                String sysRef = i < sysRefs.length ? sysRefs[i] : "0";
                String depRef = i < depRefs.length ? depRefs[i] : "0";
                int temp = Integer.valueOf(sysRef).compareTo(Integer.valueOf(depRef));
                if (temp != 0) {
                    result = temp > 0 ? 1 : -1;
                    break;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    public static Point getScreenSize(Context context) {
        Point point = null;
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full physical display size, including any area taken by
        // system bars, in the display's current orientation.
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        point = new Point(width, height);
        return point;
    }

    /**
     * 获取当前wifi名称
     *
     * @return
     */
    public static String getCurrentWifiName(Context context) {
        // The SSID comes first from the Wi-Fi NetworkInfo extra info. When that is empty, a
        // version-specific source is used: the SSID of the configured network whose id matches the
        // connection on API 28+, NetworkInfo again on API 26/27, or WifiInfo.getSSID() below that.
        // Surrounding quotes are removed, and null is returned when there is no Wi-Fi NetworkInfo.
        String ssid = null;
        ConnectivityManager ConnectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectMgr.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            ssid = networkInfo.getExtraInfo();
            NsLog.d(TAG, "getCurrentWifiName=" + ssid + "   networkInfo=" + networkInfo.toString());
            if (TextUtils.isEmpty(ssid)) {
                String rssid = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    List<WifiConfiguration> wifiConfigs = wifiManager.getConfiguredNetworks();
                    for (WifiConfiguration wifiConfig : wifiConfigs) {
                        if (wifiConfig.networkId == wifiInfo.getNetworkId()) {
                            rssid = wifiConfig.SSID;
                            break;
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ConnectivityManager ConnectMgr1 = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo1 = ConnectMgr1.getNetworkInfo(
                            ConnectivityManager.TYPE_WIFI);
                    rssid = networkInfo1.getExtraInfo();
                } else {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    rssid = wifiManager.getConnectionInfo().getSSID();
                }
                if (!TextUtils.isEmpty(rssid)) {
                    // Quotes are stripped at each end independently, so a value quoted on only one
                    // side is still cleaned. For example, "\"Office\"" becomes Office.
                    if (rssid.startsWith("\"")) {
                        rssid = rssid.substring(1, rssid.length());
                    }

                    if (rssid.endsWith("\"")) {
                        ssid = rssid.substring(0, rssid.length() - 1);
                    } else {
                        ssid = rssid;
                    }
                } else {
                    ssid = rssid;
                }
                NsLog.d(TAG, "getCurrentWifiName getSSID()=" + ssid + "   networkInfo=" + networkInfo.toString());
            }
            // Extra info from NetworkInfo is usually quoted too, so quotes are stripped again here
            // on whatever value was chosen.
            if (!TextUtils.isEmpty(ssid)) {
                if (ssid.startsWith("\"")) {
                    ssid = ssid.substring(1);
                }
                if (ssid.endsWith("\"")) {
                    ssid = ssid.substring(0, ssid.length() - 1);
                }
            }
        }
        return ssid;
    }


    /**
     * Tries sources in order: ril.serialnumber, only when the manufacturer string is "samsung"
     * (case-insensitive); then ro.serialno; then Build.SERIAL. The first non-empty value wins, and
     * a final value of "unknown" in any case is reported as "".
     */
    public static String getSerialNumber() {
        String serial = "";
        if (Build.MANUFACTURER.toLowerCase().equals("samsung")) {
            serial = getSystemProperty("ril.serialnumber");
        }
        if (TextUtils.isEmpty(serial)) {
            serial = getSystemProperty("ro.serialno");
        }

        if (TextUtils.isEmpty(serial)) {
            serial = Build.SERIAL;
        }
        return "unknown".equalsIgnoreCase(serial) ? "" : serial;
    }

    /**
     * Reads a system property through reflection on android.os.SystemProperties.get. The class
     * object is passed as the receiver, which a static invoke ignores. When the first read returns
     * one specific model string, the ro.boot.sncode property is read and returned instead. Any
     * reflection error returns "".
     */
    private static String getSystemProperty(String propName) {
        String ret = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class);
            ret = (String) getMethod.invoke(clazz, propName);
            if ("LenovoTAB2A8".equals(ret)) {
                ret = (String) getMethod.invoke(clazz, "ro.boot.sncode");
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }

        return ret;
    }

    /**
     * The SSID of the Wi-Fi network the device is connected to, without the quotes WifiInfo puts
     * around it; "" when not connected.
     */
    public static String getCurrentSsid(Context context) {
        // Uses the application context for the Wi-Fi service. A missing manager or connection info
        // is handled like no SSID.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // "<unknown ssid>" is what WifiInfo returns when the SSID is hidden from the app or there
        // is no connection, so it is treated like an empty value.
        if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Quotes are removed only when they appear at both ends. For example, "\"Guest\"" becomes
        // Guest, while a lone "\"" or an unquoted name is returned unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
