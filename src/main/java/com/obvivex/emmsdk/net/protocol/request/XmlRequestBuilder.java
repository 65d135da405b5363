/*
 * Serializes device, app, policy and session data into an XML request body and frames that body as
 * a length-prefixed UTF-8 byte array. Every write method appends to the one shared XmlSerializer,
 * whose output goes into stringWriter. A complete body therefore needs startRequest first, then
 * the section writers in the order the elements should appear, then endRequest. Sections read
 * their inputs from params.values, from a SIM snapshot kept in simInfo, and from system services,
 * settings and /proc files. buildRequestBytes frames the text produced by the subclass's buildXml
 * and keeps that text in requestInfo; toRequestBytes frames a text given directly.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Xml;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emm.support.util.ByteUtil;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.RequestInfoModel;
import com.obvivex.emmsdk.base.model.SimCardAllMobileNetworkInfo;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.FormatBytesUtil;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.core.fence.FenceDisableStatusParser;
import com.obvivex.emmsdk.manager.policy.SafePolicyHelper;
import com.obvivex.emmsdk.component.knox.db.dao.KnoxAppInfoDao;
import com.obvivex.emmsdk.component.knox.param.KnoxAppInfo;
import com.obvivex.emmsdk.component.knox.restriction.KnoxRestriction;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.traffic.TrafficCalculator;
import com.obvivex.emmsdk.component.traffic.NetworkStatsUtil;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.util.AppHelper;
import com.obvivex.emmsdk.helper.DateHelper;
import com.obvivex.emmsdk.util.ReportRequestUtil;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.util.StrategyUtil.DisableStatus;
import com.obvivex.emmsdk.util.SuExecUtil;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.EmmCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public abstract class XmlRequestBuilder {
    private static final String logTag = "com.obvivex.emmsdk.dgec.dgei.dgee.p";
    /**
     * Each builder gets its own serializer, and each constructor binds it to stringWriter. All
     * write methods share it, so elements appear in exactly the order the methods are called.
     */
    public XmlSerializer serializer = Xml.newSerializer();
    protected Context context=null;
    /**
     * Source of request values through params.values. The Context-only constructor leaves this
     * null, so any writer that reads params.values needs the two-argument constructor.
     */
    protected RequestParams params;
    /**
     * Collects everything the serializer emits; no code here writes to it directly.
     */
    public StringWriter stringWriter;
    /** The last request body built by buildRequestBytes, kept so a failed send can be stored for resending. */
    public String requestInfo;
    /**
     * SIM snapshot read by writeImsi, writeMcnc, writeRoaming and writeClientSoftInfo. It stays
     * null until refreshSimInfo runs. writeDeviceUpdate, writeMobileIdInfo and writeMobileInfo
     * call refreshSimInfo before they read it.
     */
    private SimCardAllMobileNetworkInfo simInfo = null;

    /**
     * Binding the serializer to a fresh StringWriter makes each builder produce one document. A
     * failure to bind is only logged.
     */
    public XmlRequestBuilder(RequestParams rParams, Context ctx) {
        params = rParams;
        context = ctx;
        stringWriter = new StringWriter();
        try {
            serializer.setOutput(stringWriter);
        } catch (Exception e) {
            NsLog.e(logTag, "exception:" + e);
        }
    }

    /**
     * Same setup without request parameters. params stays null, so only writers that never touch
     * params.values can be used with this constructor.
     */
    public XmlRequestBuilder(Context ctx) {
        context = ctx;
        stringWriter = new StringWriter();
        try {
            serializer.setOutput(stringWriter);
        } catch (Exception e) {
            NsLog.e(logTag, "exception:" + e);
        }
    }

    /**
     * Writes a Battery element holding BatteryLevel as a percentage and BatteryState as 1 or 0.
     * Both values come from the sticky battery broadcast, which registerReceiver returns when it
     * is given a null receiver, so no receiver stays registered.
     */
    private void writeBattery() throws IOException {
        serializer.startTag(null, "Battery");
        serializer.startTag(null, "BatteryLevel");
        int batteryLevel;
        try {
            Intent batteryIntent = context.getApplicationContext()
                    .registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (batteryIntent != null) {
                // The percentage uses integer math. A level of 45 on a scale of 50 gives 45 * 100
                // / 50 = 90, and a level of 57 on a scale of 100 gives 57.
                batteryLevel = batteryIntent.getIntExtra("level", -1) * 100 / batteryIntent.getIntExtra("scale", -1);
            } else {
                batteryLevel = -1;
            }
        } catch (Exception e) {
            NsLog.e("DeviceUtil", "exception:" + e);
            batteryLevel = -1;
        }
        // The text is -1 when the broadcast is missing or any step of the lookup throws.
        serializer.text(batteryLevel + "");
        serializer.endTag(null, "BatteryLevel");
        serializer.startTag(null, "BatteryState");
        // This second lookup sits outside the try block, so an exception here reaches the caller
        // instead of falling back to a default.
        int batteryStatus = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"))
                .getIntExtra("status", -1);
        // 2: charging, 5: full
        boolean charging = batteryStatus == 2 || batteryStatus == 5;
        serializer.text((charging ? 1 : 0) + "");
        serializer.endTag(null, "BatteryState");
        serializer.endTag(null, "Battery");
    }

    /**
     * Writes an empty BluetoothInfo element; no Bluetooth data is read.
     */
    private void writeBluetoothInfo() throws IOException {
        serializer.startTag(null, "BluetoothInfo");
        serializer.text("");
        serializer.endTag(null, "BluetoothInfo");
    }

    /**
     * Writes an empty BtMac element; no adapter address is read.
     */
    private void writeBtMac() throws IOException {
        serializer.startTag(null, "BtMac");
        serializer.text("");
        serializer.endTag(null, "BtMac");
    }

    /**
     * Seconds since boot, including deep sleep, from integer division of elapsedRealtime. For
     * example, 3,600,500 ms gives 3600.
     */
    private void writeBootUp() throws IOException {
        serializer.startTag(null, "BootUp");
        serializer.text(SystemClock.elapsedRealtime() / 1000L + "");
        serializer.endTag(null, "BootUp");
    }

    /**
     * Writes an empty CameraInfo element; no camera data is read.
     */
    private void writeCameraInfo() throws IOException {
        serializer.startTag(null, "CameraInfo");
        serializer.text("");
        serializer.endTag(null, "CameraInfo");
    }

    /**
     * Writes two sibling elements: ClientVersion from the version name and ClientBuildNum from the
     * version code, both taken from AppHelper.
     */
    private void writeClientVersion() throws IOException {
        serializer.startTag(null, "ClientVersion");
        serializer.text(AppHelper.getVersionName(context));
        serializer.endTag(null, "ClientVersion");

        serializer.startTag(null, "ClientBuildNum");
        serializer.text("" + AppHelper.getVersionCode(context, Context.class));
        serializer.endTag(null, "ClientBuildNum");
    }

    private void writeCpuInfo() throws IOException {
        serializer.startTag(null, "CpuInfo");
        // The "" + prefix turns a null from getCpuInfo into the text null, so null is never passed
        // to the serializer.
        serializer.text("" + DeviceUtil.getCpuInfo());
        serializer.endTag(null, "CpuInfo");
    }

    private void writeEncryptionStatus() throws IOException {
        // Collapses the value from DeviceUtil.getEncryptStatus into 1 or 0. The listed values 2,
        // 3, 4, 5, 0 and -1 give 1. Any other value, such as 1 or 6, gives 0.
        int storageStatus = DeviceUtil.getEncryptStatus(context);
        int encryptionStatus = 0;
        if (storageStatus == 2 || storageStatus == 3 || storageStatus == 4
                || storageStatus == 5 || storageStatus == 0
                || storageStatus == -1) {
            encryptionStatus = 1;
        } else {
            encryptionStatus = 0;
        }
        serializer.startTag(null, "EncryptionStatus");
        serializer.text("" + encryptionStatus);
        serializer.endTag(null, "EncryptionStatus");
    }

    /**
     * Writes an empty Ecid element.
     */
    private void writeEcid() throws IOException {
        serializer.startTag(null, "Ecid");
        serializer.text("");
        serializer.endTag(null, "Ecid");
    }

    /**
     * Uses Env.FIRMWARE_VER, the same value that writeClientSoftInfo puts into FirmwareVer.
     */
    private void writeOsVersion() throws IOException {
        serializer.startTag(null, "OSVersion");
        serializer.text("" + Env.FIRMWARE_VER);
        serializer.endTag(null, "OSVersion");
    }

    /**
     * Reads simInfo, so refreshSimInfo must already have run on this builder.
     */
    private void writeImsi() throws IOException {
        serializer.startTag(null, "Imsi");
        serializer.text(simInfo.imsi);
        serializer.endTag(null, "Imsi");
    }

    /**
     * Used by writeMobileIdInfo, and by writeDeviceUpdate when the ClientIP key is present.
     */
    private void writeClientIp() throws IOException {
        serializer.startTag(null, "ClientIP");
        serializer.text(DeviceUtil.getIpAddress());
        serializer.endTag(null, "ClientIP");
    }

    private void writeMaker() throws IOException {
        serializer.startTag(null, "Maker");
        serializer.text("" + Env.MANUFACTURER);
        serializer.endTag(null, "Maker");
    }

    private void writeModel() throws IOException {
        serializer.startTag(null, "Model");
        serializer.text("" + Env.MODEL);
        serializer.endTag(null, "Model");
    }

    private void writeModelType() throws IOException {
        serializer.startTag(null, "ModelType");
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The low four bits of screenLayout are Android's screen-size class. For example, 0x13
        // masks to 3 and gives 2, while 0x12 masks to 2 and gives 1.
        int screenSize = screenLayout & 0xf;
        NsLog.i("DeviceUtil", "screenLayout:" + screenLayout + ",screenLayout & 15:" + screenSize);
        // large and bigger screens count as tablets (2), the rest as phones (1)
        boolean isTablet = screenSize != 0 && screenSize >= 3;
        serializer.text((isTablet ? 2 : 1) + "");
        serializer.endTag(null, "ModelType");
    }

    private void writeMcnc() throws IOException {
        serializer.startTag(null, "Mcnc");
        // A null name, the placeholder "/" and an empty name all produce an empty Mcnc element.
        // Any other name is written unchanged.
        if (simInfo.providersName != null && !"/".equals(simInfo.providersName)
                && !"".equals(simInfo.providersName)) {
            String operator = simInfo.providersName;
            serializer.text(operator);
            NsLog.d(logTag, "运营商：" + operator);
        } else {
            serializer.text("");
            NsLog.d(logTag, "运营商：" + "");
        }
        serializer.endTag(null, "Mcnc");
    }

    private void writeLang() throws IOException {
        serializer.startTag(null, "Lang");
        String language = Locale.getDefault().getLanguage();
        String langCode;
        // Only the language part of the default locale is compared. zh maps to 31, so zh_CN and
        // zh_TW both give 31. ko maps to 38, and every other language, such as en, maps to 1.
        if (language.equals("zh")) {
            langCode = "31";
        } else if (language.equals("ko")) {
            langCode = "38";
        } else {
            langCode = "1";
        }
        serializer.text(langCode + "");
        serializer.endTag(null, "Lang");
    }

    private void writeRamAvailable() throws IOException {
        serializer.startTag(null, "RamAvailable");
        // availMem is the current available system memory reported by ActivityManager. Like
        // RamTotal and the Rom sizes, it is formatted by FormatBytesUtil with a second argument of
        // 0.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        serializer.text("" + FormatBytesUtil.formatBytes(memoryInfo.availMem, 0));
        serializer.endTag(null, "RamAvailable");
    }

    private void writeRamTotal() throws IOException {
        serializer.startTag(null, "RamTotal");
        long totalMemory = 0L;
        try {
            // Only the first line of /proc/meminfo is read. Splitting a line such as MemTotal:
            // 3887000 kB on whitespace gives 3887000 as token 1. Multiplying by 1024L keeps the
            // product in long: 3,980,288,000 bytes, which is past the int maximum of
            // 2,147,483,647.
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            totalMemory = Integer.valueOf(reader.readLine().split("\\s+")[1]).intValue() * 1024L;
            reader.close();
        } catch (IOException e) {
            // report 0 when /proc/meminfo can't be read
        }
        // On an IOException totalMemory is still 0, so the formatted value of zero bytes is sent.
        serializer.text(FormatBytesUtil.formatBytes(totalMemory, 0) + "");
        serializer.endTag(null, "RamTotal");
    }

    private void writeRoaming() throws IOException {
        serializer.startTag(null, "Roaming");
        serializer.text("" + simInfo.dataRoaming);
        serializer.endTag(null, "Roaming");
    }

    private void writeRomAvailable() throws IOException {
        serializer.startTag(null, "RomAvailable");
        // Measures the data partition from Environment.getDataDirectory, not external storage.
        File dataDirectory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDirectory.getPath());
        // getBlockSize is stored as a long, so the product with the int block count is computed in
        // long. For example, 1,000,000 available blocks of 4096 bytes give 4,096,000,000, which
        // would not fit in an int.
        long blockSize = statFs.getBlockSize();
        serializer.text("" + FormatBytesUtil.formatBytes(statFs.getAvailableBlocks() * blockSize, 0));
        serializer.endTag(null, "RomAvailable");
    }

    private void writeRomTotal() throws IOException {
        serializer.startTag(null, "RomTotal");
        File dataDirectory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDirectory.getPath());
        long blockSize = statFs.getBlockSize();
        // Uses the same long product as writeRomAvailable, but over every block of the data
        // partition instead of only the available ones.
        serializer.text("" + FormatBytesUtil.formatBytes(statFs.getBlockCount() * blockSize, 0));
        serializer.endTag(null, "RomTotal");
    }

    private void writeJailed() throws IOException {
        serializer.startTag(null, "Jailed");
        // 1 when SuExecUtil reports the device as rooted, otherwise 0.
        serializer.text((SuExecUtil.getInstance().isRooted() ? 1 : 0) + "");
        serializer.endTag(null, "Jailed");
    }

    private void writeSdId() throws IOException {
        NsLog.e(logTag, "sdTotalSize..............");
        serializer.startTag(null, "SdID");
        // The storage size is only logged here. SdID gets the card id only when DeviceUtil reports
        // an external SD card; otherwise the element is empty.
        NsLog.d(logTag, "sdTotalSize:" + DeviceUtil.getStorageSize(context));
        String sdCid = "";
        if (DeviceUtil.hasExternalSdCard(context)) {
            sdCid = DeviceUtil.getSdcardId();
        }
        serializer.text(sdCid + "");
        serializer.endTag(null, "SdID");
    }

    private void writeSdInfo() throws IOException {
        // Writes SdAvailable, then SdTotal, then SdID through writeSdId, so the three always
        // appear together. All three are empty when no external card is reported.
        serializer.startTag(null, "SdAvailable");
        if (DeviceUtil.hasExternalSdCard(context)) {
            String sdFreeSize = "";
            String sdPath = DeviceUtil.getSdCardPath();
            // The free size is taken from the SD card path, falling back to the external storage
            // path. When both are null, SdAvailable stays empty even though a card was reported.
            if (sdPath == null) {
                sdPath = DeviceUtil.getExternalStoragePath();
            }
            if (sdPath != null) {
                // Formatter.formatFileSize renders a human-readable size for the context's locale.
                // This differs from the FormatBytesUtil output used for RAM and ROM.
                sdFreeSize = Formatter.formatFileSize(context,
                        DeviceUtil.getAvailableStorageSize(sdPath));
            }
            serializer.text(sdFreeSize + "");
        } else {
            serializer.text("");
        }
        serializer.endTag(null, "SdAvailable");
        serializer.startTag(null, "SdTotal");
        if (DeviceUtil.hasExternalSdCard(context)) {
            serializer.text("" + DeviceUtil.getStorageSize(context));
        } else {
            serializer.text("");
        }
        serializer.endTag(null, "SdTotal");
        writeSdId();
    }

    private void writeSpecialTypeFlag() throws IOException {
        serializer.startTag(null, "SpecialTypeFlag");
        serializer.text("" + DeviceUtil.getDeviceType(context));
        serializer.endTag(null, "SpecialTypeFlag");
    }

    private void writeTenantId() throws IOException {
        serializer.startTag(null, "TenantID");
        // Shared by writeOperId and writeOperIdV2. The "" + prefix turns a null tenant id into the
        // text null.
        serializer.text("" + ServerInfo.getTenantId());
        serializer.endTag(null, "TenantID");
    }

    private void writeUsageStats() throws IOException {
        serializer.startTag(null, "UsageStats");
        // 1 when AppConfigUtil finds usage-stats access granted, otherwise 0. writeDeviceUpdate
        // writes this on every call.
        if (AppConfigUtil.hasUsageStatsPermission(context)) {
            serializer.text("" + 1);
        } else {
            serializer.text("" + 0);
        }

        serializer.endTag(null, "UsageStats");
    }

    private void writeWifiMac() throws IOException {
        serializer.startTag(null, "WifiMac");
        // Written by writeMobileIdInfo, writeMobileInfo and the 3102 branch of writeDeviceUpdate.
        // A null address becomes the text null.
        serializer.text("" + DeviceUtil.getMacAddress(context));
        serializer.endTag(null, "WifiMac");
    }

    public void refreshSimInfo() {
        // Replaces the snapshot on every call, so each request carries the SIM state at build
        // time. The three composite writers call this before any writer that reads simInfo.
        simInfo = SimCardAllMobileNetworkInfo.defaultInfo();
    }

    public void writeOperId() throws IOException {
        // Writes the OperID header from params.values. Absent keys become empty elements. Timezone
        // and Result are always -1, and ClientVersion and ClientBuildNum close the block.
        serializer.startTag(null, "OperID");
        {
            writeTenantId();
            serializer.startTag(null, "ClientUID");
            // user_id takes precedence over user_umid. When neither key is present, ClientUID is
            // written empty.
            if (params.values.containsKey("user_id")) {
                serializer.text(params.values.getAsString("user_id"));
                NsLog.d(logTag, "addOperID ClientUID:"+params.values.getAsString("user_id"));
            } else if (params.values.containsKey("user_umid")) {
                serializer.text(params.values.getAsString("user_umid"));
                NsLog.d(logTag, "addOperID ClientUID:"+params.values.getAsString("user_umid"));
            } else {
                NsLog.d(logTag, "addOperID ClientUID: ");
                serializer.text("");
            }
            serializer.endTag(null, "ClientUID");

            serializer.startTag(null, "UEM_Version");
            if (params.values.containsKey("ding_guard_version")) {
                serializer.text(params.values.getAsString("ding_guard_version"));
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "UEM_Version");

            serializer.startTag(null, "ProtocolVersion");
            if (params.values.containsKey("protocol_version")) {
                serializer.text(params.values.getAsString("protocol_version"));
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "ProtocolVersion");

            serializer.startTag(null, "FlowNum");
            if (params.values.containsKey("flow_num_key")) {
                serializer.text(params.values.getAsString("flow_num_key") + "");
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "FlowNum");

            serializer.startTag(null, "Timezone");
            serializer.text("" + -1);
            serializer.endTag(null, "Timezone");

            serializer.startTag(null, "Result");
            serializer.text("" + -1);
            serializer.endTag(null, "Result");

            writeClientVersion();
        }
        serializer.endTag(null, "OperID");
    }

    public void writeOperIdV2() throws IOException {
        // A shorter OperID. ClientUID comes from UserSettings rather than params, and the
        // UEM_Version and ProtocolVersion elements of writeOperId are left out.
        serializer.startTag(null, "OperID");
        {
            writeTenantId();
            serializer.startTag(null, "ClientUID");
            String loginID = UserSettings.getUserName();
            // An empty or null login id leaves ClientUID with no text, but the element itself is
            // still written.
            if(!TextUtils.isEmpty(loginID)){
                serializer.text(loginID);
            }
            NsLog.d(logTag, "addOperIDV2 ClientUID="+loginID);
            serializer.endTag(null, "ClientUID");

            serializer.startTag(null, "FlowNum");
            if (params.values.containsKey("flow_num_key")) {
                serializer.text(params.values.getAsString("flow_num_key") + "");
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "FlowNum");

            serializer.startTag(null, "Timezone");
            serializer.text("" + -1);
            serializer.endTag(null, "Timezone");

            serializer.startTag(null, "Result");
            serializer.text("" + -1);
            serializer.endTag(null, "Result");

            writeClientVersion();
        }
        serializer.endTag(null, "OperID");
    }

    /**
     * Zero until setFunctionCode is called. writeDeviceUpdate branches on 3004 and 3102, and
     * buildRequestInfo copies the value into the request metadata.
     */
    private int functionCode;

    public void setFunctionCode(int functionCode) {
        this.functionCode = functionCode;
    }

    public void writeAppList() throws IOException {
        // Lists the installed apps from ReportRequestUtil first. It then lists knox container apps
        // that also have a matching KnoxAppInfoDao record, all inside one AppList element.
        List<AppUsageInfo> appList = ReportRequestUtil
                .getAppList(context, new ArrayList<AppUsageInfo>());
        NsLog.d("KnoxUtil", "获取knox应用列表");
        List<KnoxAppInfo> knoxAppList = null;
        // The container is queried only when knox is supported and the service binds. Any failure
        // leaves knoxAppList null, so only the regular apps are listed.
        if (DeviceUtil.isKnoxSupported() && EmmCore.bindSamsungService()) {
            try {
                knoxAppList = EmmCore.getKnoxService().getKnoxContainer().getPackages();
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "exception:" + e);
                NsLog.e("KnoxUtil", "Failed to get packages in knox: " + e);
                knoxAppList = null;
            }
        }
        List<com.obvivex.emmsdk.component.knox.model.KnoxAppInfo> localKnoxAppList = null;
        // A failing DAO read leaves localKnoxAppList null, and that skips the container apps
        // entirely.
        try {
            localKnoxAppList = new KnoxAppInfoDao(context).findAll();
        } catch (Exception e) {
            // no local knox records available
        }
        int pkgCount = appList.size();
        int knoxAppCount = 0;
        if(knoxAppList != null){
            knoxAppCount = knoxAppList.size();
        }
        NsLog.d("Request", "pkgCount:"+pkgCount+"***knoxAppCount:"+knoxAppCount);
        serializer.startTag(null, "AppList");
        // TotalCount is the number of regular apps plus every container package, counted before
        // the local-record match further down. For example, 40 installed apps and 3 container
        // packages give 43.
        serializer.attribute(null, "TotalCount", ""
                + (pkgCount + knoxAppCount));
        for (AppUsageInfo appInfo : appList) {
            // Null entries are skipped. Each App element gets the same fixed set of children:
            // Status is always 7, IsInputKnox and IsInSecureSpace are 0, developer is a single
            // space, and the usage and traffic fields are empty.
            if (appInfo != null) {
                try {
                    serializer.startTag(null, "App");
                    serializer.startTag(null, "PackageName");
                    serializer.text("" + appInfo.pkgName);
                    serializer.endTag(null, "PackageName");
                    serializer.startTag(null, "Name");
                    serializer.text("" + appInfo.appName);
                    serializer.endTag(null, "Name");
                    serializer.startTag(null, "VersionName");
                    serializer.text("" + appInfo.versionName);
                    serializer.endTag(null, "VersionName");
                    serializer.startTag(null, "VersionCode");
                    serializer.text("" + appInfo.versionCode);
                    serializer.endTag(null, "VersionCode");
                    serializer.startTag(null, "Size");
                    serializer.text(appInfo.size + "");
                    serializer.endTag(null, "Size");
                    serializer.startTag(null, "Status");
                    serializer.text("" + 7);
                    serializer.endTag(null, "Status");

                    serializer.startTag(null, "IsInputKnox");
                    serializer.text("" + 0);
                    serializer.endTag(null, "IsInputKnox");

                    serializer.startTag(null, "FirstInstallTime");
                    serializer.text("" + appInfo.getFirstInstallTime());
                    serializer.endTag(null, "FirstInstallTime");

                    serializer.startTag(null, "LastUpdateTime");
                    serializer.text("" + appInfo.getEndTime());
                    serializer.endTag(null, "LastUpdateTime");

                    serializer.startTag(null, "developer");
                    serializer.text(" ");
                    serializer.endTag(null, "developer");
                    serializer.startTag(null, "RunningTime");
                    serializer.text("");
                    serializer.endTag(null, "RunningTime");

                    serializer.startTag(null, "PowerConsumption");
                    serializer.text("");
                    serializer.endTag(null, "PowerConsumption");

                    serializer.startTag(null, "ExceptionCount");
                    serializer.text("");
                    serializer.endTag(null, "ExceptionCount");

                    serializer.startTag(null, "SimSendFlow");
                    serializer.text("");
                    serializer.endTag(null, "SimSendFlow");

                    serializer.startTag(null, "SimRecvFlow");
                    serializer.text("");
                    serializer.endTag(null, "SimRecvFlow");

                    serializer.startTag(null, "WiFiSendFlow");
                    serializer.text("");
                    serializer.endTag(null, "WiFiSendFlow");

                    serializer.startTag(null, "WiFiRecvFlow");
                    serializer.text("");
                    serializer.endTag(null, "WiFiRecvFlow");

                    serializer.startTag(null, "IsInSecureSpace");
                    serializer.text("" + 0);
                    serializer.endTag(null, "IsInSecureSpace");

                    serializer.endTag(null, "App");
                } catch (IllegalArgumentException e) {
                    NsLog.e(logTag, "exception:" + e);
                } catch (IllegalStateException e) {
                    NsLog.e(logTag, "exception:" + e);
                } catch (IOException e) {
                    NsLog.e(logTag, "exception:" + e);
                }


            }
        }

        //knox app
        if (knoxAppList != null && localKnoxAppList!= null ) {
            // Each container package is written once for each local record with the same package
            // name. A package with no matching local record is left out.
            for (KnoxAppInfo knoxAppInfo : knoxAppList) {
                if(knoxAppInfo!=null){
                    NsLog.d("Request", "knoxAppInfo:"+knoxAppInfo.toString());
                    for (com.obvivex.emmsdk.component.knox.model.KnoxAppInfo localApp : localKnoxAppList) {
                        NsLog.d("Request", "localKnoxAppInfos:"+localApp.toString());
                        if(localApp.getPakName().equals(knoxAppInfo.getPackageName())){
                            writeKnoxApp(knoxAppInfo);
                        }
                    }
                }
            }

        }
        serializer.endTag(null, "AppList");
    }

    public void writeAppliWarn() throws IOException {
        // Writes one Item per entry in params.appWarnings, numbered by an ID attribute from 1, so
        // the third entry gets ID 3. Every Item has the same texts: (String) null + "" is the
        // four-letter string null, and the numeric fields are 0. A null or empty list gives an
        // empty AppliWarn.
        serializer.startTag(null, "AppliWarn");
        List<AppWarning> list_apk_waring = params.appWarnings;
        if (list_apk_waring != null && list_apk_waring.size() > 0) {
            for (int idx = 0; idx < list_apk_waring.size(); ++idx) {
                serializer.startTag(null, "Item");
                serializer.attribute(null, "ID", (idx + 1) + "");
                {
                    serializer.startTag(null, "StraName");
                    serializer.text((String) null + "");
                    serializer.endTag(null, "StraName");

                    serializer.startTag(null, "FiveItem");
                    {
                        serializer.startTag(null, "StraName");
                        serializer.text((String) null + "");
                        serializer.endTag(null, "StraName");

                        serializer.startTag(null, "Name");
                        serializer.text((String) null + "");
                        serializer.endTag(null, "Name");

                        serializer.startTag(null, "VersionCode");
                        serializer.text(0 + "");
                        serializer.endTag(null, "VersionCode");

                        serializer.startTag(null, "VersionName");
                        serializer.text((String) null + "");
                        serializer.endTag(null, "VersionName");

                        serializer.startTag(null, "PublicKey");
                        serializer.text((String) null + "");
                        serializer.endTag(null, "PublicKey");
                    }
                    serializer.endTag(null, "FiveItem");

                    serializer.startTag(null, "BehaviorTime");
                    serializer.text((String) null + "");
                    serializer.endTag(null, "BehaviorTime");

                    serializer.startTag(null, "Level");
                    serializer.text(0 + "");
                    serializer.endTag(null, "Level");

                    serializer.startTag(null, "Class");
                    serializer.text(0 + "");
                    serializer.endTag(null, "Class");

                    serializer.startTag(null, "Index");
                    serializer.text(0 + "");
                    serializer.endTag(null, "Index");

                    serializer.startTag(null, "StraResult");
                    serializer.text((String) null + "");
                    serializer.endTag(null, "StraResult");
                }
                serializer.endTag(null, "Item");
            }
        }
        serializer.endTag(null, "AppliWarn");
    }

    private void writeClientOs() throws IOException {
        // Writes ClientOS as the text Android. writeDeviceUpdate uses this form, while
        // writeClientOsCode writes the same tag as 1.
        serializer.startTag(null, "ClientOS");
        serializer.text("Android");
        serializer.endTag(null, "ClientOS");
    }

    void writeClientOsCode() throws IOException {
        // Numeric form of ClientOS, used by writeClientSoftInfo inside SysPlat and by
        // writeAppInfo.
        serializer.startTag(null, "ClientOS");
        serializer.text("1");
        serializer.endTag(null, "ClientOS");
    }

    private void writeClientOsType() throws IOException {
        // Always 1. writeDeviceUpdate and writeMobileIdInfo write it next to ClientOS.
        serializer.startTag(null, "ClientOSType");
        serializer.text("1");
        serializer.endTag(null, "ClientOSType");
    }

    public void writeClientSoftInfo() throws IOException {
        // Writes ClientSoftInfo in three groups. Mobile holds SIM, locale, radio states and policy
        // flags. Client holds the language and fixed -1 placeholders. SysPlat holds the OS, build,
        // baseband and kernel versions. It reads simInfo.phoneNumber first, so refreshSimInfo must
        // already have run; writeDeviceUpdate does this before its 3102 branch calls this method.
        serializer.startTag(null, "ClientSoftInfo");
        {
            serializer.startTag(null, "Mobile");
            {
                serializer.startTag(null, "MobileNum");
                serializer.text(simInfo.phoneNumber);
                serializer.endTag(null, "MobileNum");
                serializer.startTag(null, "AllowUnkownSource");
                // A missing setting makes Settings.System.getString return null, which the "" +
                // prefix turns into the text null.
                String unknown_source = "" + Settings.System.getString(context.getContentResolver(), "install_non_market_apps");
                serializer.text(unknown_source + "");
                serializer.endTag(null, "AllowUnkownSource");

                // Lang is written here and again inside Client below, so the document carries it
                // twice.
                writeLang();
                serializer.startTag(null, "Country");
                String country = "" + Locale.getDefault().getCountry();
                serializer.text(country + "");
                serializer.endTag(null, "Country");
                serializer.startTag(null, "SmsCenter");
                serializer.text((-1) + "");
                serializer.endTag(null, "SmsCenter");

                /**
                 * 连接基站地址
                 */
                serializer.startTag(null, "CellID");
                serializer.text("-1");
                serializer.endTag(null, "CellID");

                serializer.startTag(null, "APN");
                String apn;
                try {
                    // Network type 0 is ConnectivityManager.TYPE_MOBILE, and the whole NetworkInfo
                    // toString is sent. A null NetworkInfo throws inside the try and yields an
                    // empty APN.
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                    if (connectivityManager != null) {
                        apn = connectivityManager.getNetworkInfo(0).toString();
                    } else {
                        apn = "";
                    }
                } catch (Exception e) {
                    NsLog.e("DeviceUtil", "exception:" + e);
                    apn = "";
                }
                serializer.text(apn + "");
                serializer.endTag(null, "APN");

                serializer.startTag(null, "BluetoothState");
                int bluetoothState;
                try {
                    // This uses EmmSdk.appContext, not the builder's context. The value
                    // is 1 whenever that context is null, either permission is missing, there is
                    // no adapter, or an exception occurs. Only an adapter that reports itself
                    // disabled yields 0.
                    Context appContext = EmmSdk.appContext;
                    if (appContext != null && CommonUtils.checkPermissions(appContext, "android.permission.BLUETOOTH")
                            && CommonUtils.checkPermissions(EmmSdk.appContext,
                            "android.permission.BLUETOOTH_ADMIN")) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {
                            bluetoothState = bluetoothAdapter.isEnabled() ? 1 : 0;
                        } else {
                            bluetoothState = 1;
                        }
                    } else {
                        bluetoothState = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bluetoothState = 1;
                }
                serializer.text(bluetoothState + "");
                serializer.endTag(null, "BluetoothState");

                serializer.startTag(null, "WifiState");
                int wifiState;
                try {
                    // Any failure while reading the Wi-Fi state, including a missing WifiManager,
                    // is reported as 1.
                    wifiState = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).isWifiEnabled()
                            ? 1 : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    wifiState = 1;
                }
                serializer.text(wifiState + "");
                serializer.endTag(null, "WifiState");

                serializer.startTag(null, "GpsState");
                int gpsState;
                try {
                    LocationManager locationManager = (LocationManager) context.getSystemService("location");
                    boolean gpsEnabled = locationManager.isProviderEnabled("gps");
                    boolean networkEnabled = locationManager.isProviderEnabled("network");
                    // The state counts as on when either the gps or the network provider is
                    // enabled. A failure, such as a null LocationManager, reports 0.
                    if (gpsEnabled || networkEnabled) {
                        gpsState = 1;
                    } else {
                        gpsState = 0;
                    }
                } catch (Exception e) {
                    NsLog.e("DeviceUtil", "isGpsOn error:" + e);
                    gpsState = 0;
                }
                serializer.text(gpsState + "");
                serializer.endTag(null, "GpsState");

                // Disable flags come from three sources: the safe policy, the lock-screen strategy
                // and the active fence policies. CameraState and CellularState check all three.
                DisableStatus safePolicyDisableStatus = SafePolicyHelper.getDisablePolicy(context);
                DisableStatus lockScreenDisableStatus = StrategyUtil.getDisableStatus(context);
                List<FenceModel> fences = new FencePolicyDao().getActivePolicies(context);
                DisableStatus fenceSetDisableStatus = new FenceDisableStatusParser().getFenceDisableStatus(fences);
                DisableStatus[] disabledStatusArr = new DisableStatus[]{safePolicyDisableStatus, lockScreenDisableStatus, fenceSetDisableStatus};

                serializer.startTag(null, "CameraState");
                //获取摄像头权限是否被禁用
                boolean isCameraDisabled = true;
                // The flag is cleared as soon as any source reports isCameraDisabled. So 1 is
                // written only when none of the three sources does, and 0 otherwise.
                for (DisableStatus disableStatus : disabledStatusArr) {
                    if (disableStatus.isCameraDisabled) {
                        isCameraDisabled = false;
                        break;
                    }
                }
                serializer.text((isCameraDisabled ? 1 : 0) + "");
                serializer.endTag(null, "CameraState");

                // 获取录音权限是否被禁用
                boolean isRecordAudioDisabled = !safePolicyDisableStatus.isAudioRecordEnable;
                // Only the safe policy decides this flag: isAudioRecordEnable false gives 1, and
                // true gives 0.
                serializer.startTag(null, "AudioRecordState");
                serializer.text((isRecordAudioDisabled ? 1 : 0) + "");
                serializer.endTag(null, "AudioRecordState");

                serializer.startTag(null, "CellularState");
                boolean isCellularDisabled = true;
                // Follows the same rule as CameraState: 1 only when none of the three sources sets
                // isCellularDisabled.
                for (DisableStatus disableStatus : disabledStatusArr) {
                    if (disableStatus.isCellularDisabled) {
                        isCellularDisabled = false;
                        break;
                    }
                }
                serializer.text((isCellularDisabled ? 1 : 0) + "");
                serializer.endTag(null, "CellularState");
            }
            serializer.endTag(null, "Mobile");
            serializer.startTag(null, "Client");
            {
                writeLang();
                // SubCoopID and ServerIP are always -1.
                serializer.startTag(null, "SubCoopID");
                serializer.text("-1");
                serializer.endTag(null, "SubCoopID");
                serializer.startTag(null, "ServerIP");
                serializer.text("-1");
                serializer.endTag(null, "ServerIP");
            }
            serializer.endTag(null, "Client");
            serializer.startTag(null, "SysPlat");
            {
                writeClientOsCode();
                serializer.startTag(null, "EditionID");
                serializer.text("" + AppHelper.getVersionCode(context, Context.class));
                serializer.endTag(null, "EditionID");
                serializer.startTag(null, "FirmwareVer");
                serializer.text("" + Env.FIRMWARE_VER);
                serializer.endTag(null, "FirmwareVer");
                serializer.startTag(null, "BasebandVer");
                Object baseband = null;
                try {
                    // android.os.SystemProperties is a hidden API, so it is reached by reflection.
                    // Its get method is static, which is why a null receiver works. The second
                    // argument is the default returned when the property is unset.
                    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                    Object instance = null;
                    baseband = systemProperties.getMethod("get", String.class, String.class)
                            .invoke(instance, "gsm.version.baseband", "no obvivex_message");
                } catch (Exception e) {
                    // baseband version stays empty when it can't be read
                }
                // A null baseband, left by a failed lookup, becomes an empty string.
                serializer.text((baseband == null ? "" : baseband).toString() + "");
                serializer.endTag(null, "BasebandVer");
                serializer.startTag(null, "KernelVer");
                String kernelVersion;
                // The first line of /proc/version is split on single spaces, and tokens 2, 3 and 9
                // are joined with spaces. When the file is absent, or reading it throws an
                // IOException, kernelVersion stays null and the text null is written.
                if (new File("/proc/version").exists()) {
                    kernelVersion = null;
                    try {
                        BufferedReader versionReader = new BufferedReader(new FileReader("/proc/version"));
                        try {
                            kernelVersion = versionReader.readLine();
                        } finally {
                            // Closing in finally releases the file even when readLine throws.
                            versionReader.close();
                        }
                        String[] parts = kernelVersion.split(" ");
                        kernelVersion = parts[2] + " " + parts[3] + " " + parts[9];
                    } catch (FileNotFoundException e) {
                        NsLog.e("DeviceUtil", "exception:" + e);
                    } catch (IOException e) {
                        NsLog.e("DeviceUtil", "exception:" + e);
                    }
                } else {
                    kernelVersion = null;
                }
                serializer.text(kernelVersion + "");
                serializer.endTag(null, "KernelVer");
                serializer.startTag(null, "BuildNumber");
                serializer.text("" + Env.BUILD_NUMBER);
                serializer.endTag(null, "BuildNumber");
            }
            serializer.endTag(null, "SysPlat");
        }
        serializer.endTag(null, "ClientSoftInfo");
    }

    public void writeSafeContainerStatus() throws IOException {
        // Writes PkgName and Status from params.values. A missing or null value gives an empty
        // element.
        serializer.startTag(null, "SafeContainerStatus");
        {
            serializer.startTag(null, "PkgName");
            if (params.values.getAsString("PkgName") != null) {
                serializer.text("" + params.values.getAsString("PkgName"));
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "PkgName");

            serializer.startTag(null, "Status");
            if (params.values.getAsString("Status") != null) {
                serializer.text("" + params.values.getAsString("Status") + "");
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "Status");
        }
        serializer.endTag(null, "SafeContainerStatus");
    }

    public void writeDeviceAdmin() throws IOException {
        serializer.startTag(null, "DeviceAdmin");
        {
            serializer.startTag(null, "Status");
            // The Status key is read without a null check, so a missing key is sent as the text
            // null.
            serializer.text("" + params.values.getAsString("Status"));
            serializer.endTag(null, "Status");
        }
        serializer.endTag(null, "DeviceAdmin");
    }

    public void writeDeviceUpdate() throws IOException {
        // Builds DeviceUpdate from optional pieces. Most pieces are included only when
        // params.values contains the matching key. UsageStats, OSVersion, SpecialTypeFlag,
        // ClientOSType, ClientOS and ModelType are always written. A functionCode of 3004 adds the
        // traffic list, and 3102 adds the full hardware and ClientSoftInfo block.
        serializer.startTag(null, "DeviceUpdate");
        ContentValues requestInfo = params.values;
        // Refreshed before any section, so writeImsi, writeRoaming, writeMcnc and
        // writeClientSoftInfo all see current SIM data.
        refreshSimInfo();
        if (requestInfo.containsKey("Battery")) {
            writeBattery();
        }
        if(functionCode == 3004){
            serializer.startTag(null, "NetTrafficList");
            ArrayList<Map<String, String>> traffics = new ArrayList<>();
            ArrayList<Integer> ids = new ArrayList<>();
            String minDate = null;
            ContentResolver cr = context.getContentResolver();
            // Only rows with UPLOADED 0 are read, oldest DATE first. The first row's date is
            // therefore the earliest pending day, and it becomes minDate.
            Cursor trafficCursor = cr.query(ProviderUris.trafficDailyUri, new String[]{"_id", "DATE", "TIME", "MOBILE_TRAFFIC", "WIFI_TRAFFIC"}, "UPLOADED=?", new String[]{"0"}, "DATE asc");
            if (trafficCursor != null) {
                while (trafficCursor.moveToNext()) {
                    ids.add(trafficCursor.getInt(0));
                    String date = trafficCursor.getString(1);
                    if (minDate == null) {
                        minDate = date;
                    }
                    String time = trafficCursor.getString(2);
                    long mobileTraffic = trafficCursor.getLong(3);
                    long wifiTraffic = trafficCursor.getLong(4);
                    // On Android 6.0 and later, today's stored values are replaced by NetworkStats
                    // totals from local midnight until now, so the current day is sent with
                    // up-to-date counts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && date.equals(DateUtil2.todayDate())) { //补充当前实时数据
                        wifiTraffic = NetworkStatsUtil.getWifiBytes(DateUtil2.parseDateTime(date + " 00:00:00"), System.currentTimeMillis());
                        mobileTraffic = NetworkStatsUtil.getMobileBytes(DateUtil2.parseDateTime(date + " 00:00:00"), System.currentTimeMillis());
                    }
                    final Map<String, String> entry = new HashMap<>();
                    entry.put("Date", date + " " + time);
                    // Bytes become KB by integer division. For example, 1,500,000 bytes gives 1464
                    // KB, and anything under 1024 bytes gives 0.
                    entry.put("WifiTolKB", "" + wifiTraffic/1024);
                    entry.put("CeluarTolKB", "" + mobileTraffic/1024);
                    traffics.add(entry);
                }
                trafficCursor.close();
            }
            //流量统计本周一第一天
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && minDate != null) {
                String traffic = TrafficCalculator.getLastDate();
                long bestDate = DateUtil2.parseDateTime(minDate + " 00:00:00");
                final String DATE_FORMAT = "yyyy-MM-dd";
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
                Calendar cal1 = Calendar.getInstance();
                Date minDateObj = null;
                try {
                    minDateObj = format.parse(minDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cal1.setTime(minDateObj);
                // Finds the Monday of minDate's week. A Sunday is first moved back to Saturday;
                // then, with Monday as the first day, adding MONDAY (2) minus DAY_OF_WEEK lands on
                // the Monday before. A Wednesday (4) adds -2, and a Saturday reached from Sunday
                // (7) adds -5. Without the Sunday step, a Sunday (1) would add +1 and jump to the
                // next Monday.
                if (Calendar.SUNDAY == cal1.get(Calendar.DAY_OF_WEEK)) {
                    cal1.add(Calendar.DAY_OF_MONTH, -1);
                }
                cal1.setFirstDayOfWeek(Calendar.MONDAY);
                int dayWeek = cal1.get(Calendar.DAY_OF_WEEK);
                cal1.add(Calendar.DATE, cal1.getFirstDayOfWeek() - dayWeek);//周一日期

                String weekTraffic = format.format(cal1.getTime());
                // This entry covers Monday midnight up to minDate midnight, and it is dated Monday
                // at 23:59.
                if (DateHelper.isDateAfter(weekTraffic, traffic)) { //weekTraffic > traffic
                    long wifiTraffic = NetworkStatsUtil.getWifiBytes(DateUtil2.parseDateTime(weekTraffic + " 00:00:00"), bestDate);
                    long mobileTraffic = NetworkStatsUtil.getMobileBytes(DateUtil2.parseDateTime(weekTraffic + " 00:00:00"), bestDate);
                    final Map<String, String> entry = new HashMap<>();
                    entry.put("Date", weekTraffic + " 23:59:00");
                    entry.put("WifiTolKB", "" + wifiTraffic/1024);
                    entry.put("CeluarTolKB", "" + mobileTraffic/1024);
                    traffics.add(entry);
                }
                // This entry covers the last date from TrafficCalculator up to Monday, both at
                // midnight, and it is dated on that last date at 23:59.
                if (DateHelper.isDateAfter(minDate, traffic)) {
                    long wifiTolKB = NetworkStatsUtil.getWifiBytes(DateUtil2.parseDateTime(traffic + " 00:00:00"), DateUtil2.parseDateTime(weekTraffic + " 00:00:00"));
                    long celuarTolKB = NetworkStatsUtil.getMobileBytes(DateUtil2.parseDateTime(traffic + " 00:00:00"), DateUtil2.parseDateTime(weekTraffic + " 00:00:00"));
                    final Map<String, String> entry = new HashMap<>();
                    entry.put("Date", traffic + " 23:59:00");
                    entry.put("WifiTolKB", "" + wifiTolKB/1024);
                    entry.put("CeluarTolKB", "" + celuarTolKB/1024);
                    traffics.add(entry);
                }
            }

            NsLog.d(logTag, "将流量数据置位中间状态2");
            // The rows read above are set to UPLOADED 2 before the XML is written. This moves them
            // out of the UPLOADED 0 set the query selects, so a following build does not pick them
            // up again.
            for (int id : ids) {
                ContentValues values = new ContentValues();
                values.put("UPLOADED", 2);
                cr.update(ProviderUris.trafficDailyUri, values, "_id =?", new String[]{id + ""});
            }

            // Entries are written in insertion order: first the stored rows by date, then the
            // Monday entry, then the last-date entry.
            for (Map<String, String> traffic : traffics) {
                serializer.startTag(null, "NetTraffic");
                {
                    serializer.startTag(null, "Date");
                    serializer.text(traffic.get("Date"));
                    serializer.endTag(null, "Date");
                    serializer.startTag(null, "WifiTolKB");
                    serializer.text(traffic.get("WifiTolKB"));
                    serializer.endTag(null, "WifiTolKB");
                    serializer.startTag(null, "CeluarTolKB");
                    serializer.text(traffic.get("CeluarTolKB"));
                    serializer.endTag(null, "CeluarTolKB");
                }
                serializer.endTag(null, "NetTraffic");
            }
            serializer.endTag(null, "NetTrafficList");
        }
        // Location is included only when longitude_key is present. The latitude, time and address
        // keys are then read without checks. For keys written with a "" + prefix, a missing value
        // becomes the text null.
        if (requestInfo.containsKey("longitude_key")) {
            serializer.startTag(null, "DeviceLocation");
            {
                serializer.startTag(null, "Longitude");
                serializer.text(params.values.getAsString("longitude_key") + "");
                serializer.text("");
                serializer.endTag(null, "Longitude");
                serializer.startTag(null, "Latitude");
                serializer.text(params.values.getAsString("latitude_key") + "");
                serializer.endTag(null, "Latitude");
                serializer.startTag(null, "LocatedTime");
                serializer.text(params.values
                        .getAsString("location_last_time"));
                serializer.endTag(null, "LocatedTime");
                serializer.startTag(null, "Location");
                serializer.text(params.values
                        .getAsString("location_last_addr") + "");
                serializer.endTag(null, "Location");
                serializer.startTag(null, "FlowNum");
                if (params.values.containsKey("flow_num_key")) {
                    serializer.text(params.values.getAsString("flow_num_key") + "");
                } else {
                    serializer.text("");
                }
                serializer.endTag(null, "FlowNum");
            }
            serializer.endTag(null, "DeviceLocation");
        }
        if (requestInfo.containsKey("Jailed")) {
            writeJailed();
        }
        if (requestInfo.containsKey("BootUp")) {
            writeBootUp();
        }

        writeUsageStats();

        // The ClientIP key gates the network and storage block: IP, IMSI, SimChanged (0 unless
        // given), SD info, roaming, a fixed SignalStrength of -1 and EncryptionStatus.
        if (requestInfo.containsKey("ClientIP")) {
            writeClientIp();
            writeImsi();
            serializer.startTag(null, "SimChanged");
            if (requestInfo.containsKey("SimChanged")) {
                serializer.text(requestInfo.getAsInteger("SimChanged")
                        + "");
            } else {
                serializer.text(0 + "");
            }
            serializer.endTag(null, "SimChanged");
            writeSdInfo();
            writeRoaming();
            serializer.startTag(null, "SignalStrength");
            serializer.text((-1) + "");
            serializer.endTag(null, "SignalStrength");
            writeEncryptionStatus();
        }
        writeOsVersion();
        writeSpecialTypeFlag();

        // Restriction flags are read only on devices that DeviceUtil reports as enterprise
        // devices, and only after the service binds. If binding fails the element stays empty. An
        // exception is logged, and any flags already written are kept.
        if (DeviceUtil.isEnterpriseDevice(context)) {
            serializer.startTag(null, "SamsungSafe");
            try {
                if (EmmCore.bindSamsungService()) {
                    KnoxRestriction g = EmmCore.getKnoxService()
                            .getRestrictionPolicy();
                    // Each call writes 1 when KnoxRestriction.isDisabled reports the given numeric
                    // flag as disabled. The numbers are passed through unchanged.
                    writeKnoxFlag(g, "Bluetooth", 2);
                    writeKnoxFlag(g, "Camera", 4);
                    writeKnoxFlag(g, "MicroPhone", 5);
                    writeKnoxFlag(g, "Wifi", 3);
                    writeKnoxFlag(g, "NFC", 6);
                    writeKnoxFlag(g, "SDCard", 1);
                    writeKnoxFlag(g, "GPS", 7);
                    writeKnoxFlag(g, "Roaming", 10);

                }
            } catch (Exception e) {
                NsLog.d("Request" + ":" + "SAMSUNG SAFE SUPPORT " + "ERROR", e.toString());
            }
            serializer.endTag(null, "SamsungSafe");
        }

        // These three are written for every DeviceUpdate, after the optional sections.
        writeClientOsType();
        writeClientOs();
        writeModelType();

        // This branch writes BootUp again, so the element appears twice when the BootUp key is
        // also set.
        if (functionCode == 3102) {
            writeModel();
            writeMaker();
            writeCpuInfo();
            writeRamTotal();
            writeRamAvailable();
            writeRomTotal();
            writeRomAvailable();
            writeCameraInfo();
            writeBluetoothInfo();
            writeWifiMac();
            writeEcid();
            writeBtMac();
            writeBootUp();
            writeMcnc();
            writeClientSoftInfo();
            EmmInternal.isPoliceIndustry();
        }
        serializer.endTag(null, "DeviceUpdate");
    }

    public void writeMobileIdInfo() throws IOException {
        // Writes MobileIDInfo: OS and model data, root state, memory and storage, MAC, IMSI,
        // serial, IP, SD id, battery and device type. simInfo is refreshed first so that writeImsi
        // can read it, and Imei is always written empty.
        refreshSimInfo();
        serializer.startTag(null, "MobileIDInfo");
        {
            writeClientOsType();
            writeClientOs();
            writeModelType();
            writeModel();
            writeOsVersion();
            writeJailed();
            writeRamTotal();
            writeRamAvailable();
            writeRomAvailable();
            writeRomTotal();
            writeCameraInfo();
            serializer.startTag(null, "Imei");
            serializer.text("");
            serializer.endTag(null, "Imei");

            writeWifiMac();
            writeImsi();
            serializer.startTag(null, "SN");
            serializer.text("" + DeviceUtil.getSerialNumber());
            serializer.endTag(null, "SN");
            writeClientIp();
            writeSdId();
            writeBattery();
            writeSpecialTypeFlag();
            EmmInternal.isPoliceIndustry();

            serializer.startTag(null, "SSAID");
            String ssaid = "";
            // ANDROID_ID is read only on Android 8.0 and later. Older versions send an empty
            // SSAID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ssaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            serializer.text(ssaid);
            serializer.endTag(null, "SSAID");
        }
        serializer.endTag(null, "MobileIDInfo");
    }

    public void writeMobileInfo() throws IOException {
        // Writes MobileInfo, the hardware-oriented set. simInfo is refreshed inside the element,
        // but before writeMcnc and writeRoaming read it.
        serializer.startTag(null, "MobileInfo");
        {
            refreshSimInfo();
            writeMcnc();
            writeRoaming();
            writeModel();
            writeMaker();
            writeCpuInfo();
            writeRamTotal();
            writeRamAvailable();
            writeRomAvailable();
            writeRomTotal();
            writeSdInfo();
            writeCameraInfo();
            writeBluetoothInfo();
            writeWifiMac();
            writeEcid();
            writeBtMac();
            writeBootUp();
            writeSpecialTypeFlag();
            writeBattery();
            writeUsageStats();
            writeEncryptionStatus();
            EmmInternal.isPoliceIndustry();
        }
        serializer.endTag(null, "MobileInfo");
    }

    public void writeOnNetStraCircle() throws IOException {
        // Writes the value stored under OnNetStraCircle as Version, or an empty element when it is
        // absent or null.
        serializer.startTag(null, "OnNetStraCircle");
        {
            serializer.startTag(null, "Version");
            if (params.values
                    .getAsString("OnNetStraCircle") != null) {
                serializer.text(""
                        + params.values
                        .getAsString("OnNetStraCircle"));
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "Version");
        }
        serializer.endTag(null, "OnNetStraCircle");
    }

    public void writeNetRequest() throws IOException {
        // Writes three parallel elements from circle_opero_key, appli_stra_key and
        // backup_stra_key. Each is empty when its key is absent or null.
        serializer.startTag(null, "NetRequest");
        {
            serializer.startTag(null, "CircleOpero");
            if (params.values
                    .getAsString("circle_opero_key") != null) {
                serializer.text(""
                        + params.values
                        .getAsString("circle_opero_key")
                        + "");
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "CircleOpero");
            serializer.startTag(null, "AppliStra");
            if (params.values
                    .getAsString("appli_stra_key") != null) {
                serializer.text(""
                        + params.values
                        .getAsString("appli_stra_key"));
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "AppliStra");
            serializer.startTag(null, "BackupStra");
            if (params.values
                    .getAsString("backup_stra_key") != null) {
                serializer.text(""
                        + params.values
                        .getAsString("backup_stra_key"));
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "BackupStra");

        }
        serializer.endTag(null, "NetRequest");
    }

    public void writePush() throws IOException {
        // cmd, FlowNum and Result are read without checks, so a missing key becomes the text null.
        serializer.startTag(null, "Push");
        {
            serializer.startTag(null, "cmd");
            serializer.text(""
                    + params.values.getAsInteger("cmd"));
            serializer.endTag(null, "cmd");
            serializer.startTag(null, "FlowNum");
           serializer.text(""
                    + params.values
                    .getAsString("FlowNum"));
            serializer.endTag(null, "FlowNum");
            serializer.startTag(null, "Result");
            serializer.text((""
                    + params.values
                    .getAsInteger("Result")));
            serializer.endTag(null, "Result");
        }
        serializer.endTag(null, "Push");
    }

    public void writeClientIdInfo() throws IOException {
        serializer.startTag(null, "ClientIDInfo");
        // getAsInteger returns null for a missing key, and unboxing that into int throws a
        // NullPointerException. AuthType must therefore be present.
        int authType = params.values.getAsInteger("AuthType");
        // Types 1 and 3 write the same AuthType and IdToken pair. Any other value sends UserName
        // and UserPassword instead, with no AuthType element.
        if (authType == 1) {
            serializer.startTag(null, "AuthType");
            serializer.text("" + authType);
            serializer.endTag(null, "AuthType");
            serializer.startTag(null, "IdToken");
            serializer.text(
                    "" + params.values.getAsString("IdToken"));
            serializer.endTag(null, "IdToken");
        } else if (authType == 3) {
            serializer.startTag(null, "AuthType");
            serializer.text("" + authType);
            serializer.endTag(null, "AuthType");
            serializer.startTag(null, "IdToken");
            serializer.text(
                    "" + params.values.getAsString("IdToken"));
            serializer.endTag(null, "IdToken");
        } else {
            serializer.startTag(null, "UserName");
            serializer.text("" + params.values
                    .getAsString("user_name_key"));
            serializer.endTag(null, "UserName");
            serializer.startTag(null, "UserPassword");
            serializer.text(""
                    + params.values
                    .getAsString("user_password_key"));
            serializer.endTag(null, "UserPassword");
        }
        // EMMClientId is added for every auth type.
        serializer.startTag(null, "EMMClientId");
        serializer.text(ServerInfo.getClientId());
        serializer.endTag(null, "EMMClientId");
        serializer.endTag(null, "ClientIDInfo");
    }

    public void endRequest() throws IllegalArgumentException,
            IllegalStateException, IOException {
        // Closes the Request root and ends the document, which flushes the serializer into
        // stringWriter. This must come after startRequest and after every section writer.
        serializer.endTag(null, "Request");
        serializer.endDocument();
    }

    public void startRequest() throws IllegalArgumentException,
            IllegalStateException, IOException {
        // Opens the document with a UTF-8 declaration and no standalone attribute, then opens the
        // Request root. This must be the first call on the serializer.
        serializer.startDocument("UTF-8", null);
        serializer.startTag(null, "Request");
    }

    public RequestInfoModel buildRequestInfo() {
        // Collects request metadata rather than XML: the flow number (empty when flow_num_key is
        // absent), the client version name and code, the tenant, the current functionCode,
        // platform 1, the UDID and the login id.
        RequestInfoModel info = new RequestInfoModel();
        info.flowNum = params.values
                .containsKey("flow_num_key") ? params.values
                .getAsString("flow_num_key") + "" : "";
        info.clientVersion = AppHelper.getVersionName(context);
        info.clientVersionNum = AppUtil.getInstalledAppVersionCode(context, context.getPackageName());
        info.tenant_id = ServerInfo.getTenantId();
        info.functionCode = functionCode;
        info.platform = 1;
        info.udid = EmmSDK.getDeviceInfoManager().getUdid();
        info.loginId = UserSettings.getUserName();
        return info;
    }


    /**
     * 生成请求的byte数据.
     */
    public byte[] buildRequestBytes() {
        byte[] requestBytes = null;
        try {
            // The subclass builds the body, which is stored in requestInfo before it is framed. A
            // null body gives null bytes, and an encoding failure returns null.
            String requestXML = buildXml();
            requestInfo = requestXML;
            // the request may carry credentials, so only its size is logged
            NsLog.d(logTag, "requestXML length:" + (requestXML != null ? requestXML.length() : -1));
            if (requestXML != null) {
                requestBytes = packRequest(requestXML);
            }
        } catch (UnsupportedEncodingException e) {
            NsLog.e(logTag, "exception:" + e);
            return null;
        }
        return requestBytes;
    }

    /**
     * Each request type implements this to produce the complete XML text. buildRequestBytes calls
     * it once per build.
     */
    protected abstract String buildXml();

    public void writeAppInfo() throws IOException {
        // Writes AppInfo: the numeric ClientOS, then one element for each key present in
        // params.values. Absent keys are skipped rather than written empty. CateId also adds
        // OSVersion just before it.
        serializer.startTag(null, "AppInfo");
        {
            writeClientOsCode();

            ContentValues values = params.values;
            if (values.containsKey("Class")) {
                serializer.startTag(null, "Class");
                serializer.text("" + values
                        .getAsString("Class"));
                serializer.endTag(null, "Class");
            }
            if (values.containsKey("CateId")) {
                writeOsVersion();
                serializer.startTag(null, "CateId");
                serializer.text("" + values
                        .getAsString("CateId"));
                serializer.endTag(null, "CateId");
            }
            if (values.containsKey("SearchWord")) {
                serializer.startTag(null, "SearchWord");
                serializer.text(""
                        + values.getAsString("SearchWord"));
                serializer.endTag(null, "SearchWord");
            }
            if (values.containsKey("AppUUIDs")) {
                serializer.startTag(null, "AppUUIDs");
                serializer.text(""
                        + values.getAsString("AppUUIDs") + "");
                serializer.endTag(null, "AppUUIDs");
            }
            if (values.containsKey("StartIdx")) {
                serializer.startTag(null, "StartIdx");
                // Integer keys are read through getAsInteger, so a value that cannot be read as an
                // integer becomes the text null.
                serializer.text("" + values.getAsInteger("StartIdx"));
                serializer.endTag(null, "StartIdx");
            }
            if (values.containsKey("RowNum")) {
                serializer.startTag(null, "RowNum");
                serializer.text(""
                        + values.getAsInteger("RowNum"));
                serializer.endTag(null, "RowNum");
            }
            if (values.containsKey("AppId")) {
                serializer.startTag(null, "AppId");
                serializer.text("" + values.getAsInteger("AppId"));
                serializer.endTag(null, "AppId");
            }
            if (values.containsKey("Status")) {
                serializer.startTag(null, "Status");
                serializer.text("" + values.getAsInteger("Status"));
                serializer.endTag(null, "Status");
            }
            if (values.containsKey("Filter")) {
                serializer.startTag(null, "Filter");
                serializer.text(""
                        + values.getAsInteger("Filter"));
                serializer.endTag(null, "Filter");
            }
        }
        serializer.endTag(null, "AppInfo");
    }

    private static byte[] packRequest(String xml) throws UnsupportedEncodingException {
        // Frames the body as the bytes that ByteUtil.toBytes gives for its length, followed by its
        // UTF-8 bytes. The length counts bytes, not characters: an a plus one CJK character is 2
        // characters but 4 bytes.
        byte[] xmlBytes = xml.getBytes("UTF-8");
        NsLog.i("Request", "Length:" + xmlBytes.length);
        byte[] lengthBytes = ByteUtil
                .toBytes(xmlBytes.length);
        // This loop only logs each length byte.
        for (int i = 0; i < lengthBytes.length; i++) {
            NsLog.i("Request", "Length->byte" + i + ":["
                    + lengthBytes[i] + "]");
        }
        // The length is converted again here instead of reusing lengthBytes; both calls receive
        // the same value.
        byte[] newBytes = ByteUtil.concat(ByteUtil
                .toBytes(xmlBytes.length), xmlBytes);
        return newBytes; // Request:组成数据包
    }

    /**
     * 写指定名称的字段
     */
    protected void writeValue(ContentValues values, String key)
            throws IOException {
        // The key doubles as the tag name. A missing key or a null value yields an empty element,
        // so the tag is always present.
        serializer.startTag(null, key);
        if (values.containsKey(key)
                && values.getAsString(key) != null) {
            serializer.text(values.getAsString(key));
        } else {
            serializer.text("");
        }
        serializer.endTag(null, key);
    }

    /**
     * Writes one container app as an App element with IsInputKnox set to 1. It has fewer children
     * than a regular App entry: no install times, developer or usage fields. A write error is
     * logged rather than thrown.
     */
    private void writeKnoxApp(KnoxAppInfo appInfo) {
        try {
            serializer.startTag(null, "App");
            serializer.startTag(null, "PackageName");
            serializer.text("" + appInfo.getPackageName());
            serializer.endTag(null, "PackageName");
            serializer.startTag(null, "Name");
            serializer.text("" + appInfo.getName());
            serializer.endTag(null, "Name");
            serializer.startTag(null, "VersionName");
            serializer.text("" + appInfo.getVersionName());
            serializer.endTag(null, "VersionName");
            serializer.startTag(null, "VersionCode");
            serializer.text("" + appInfo.getVersionCode());
            serializer.endTag(null, "VersionCode");
            serializer.startTag(null, "Size");
            serializer.text("" + appInfo.getSize());
            serializer.endTag(null, "Size");
            serializer.startTag(null, "Status");
            serializer.text("" + 7);
            serializer.endTag(null, "Status");

            serializer.startTag(null, "IsInputKnox");
            serializer.text("" + 1);
            serializer.endTag(null, "IsInputKnox");

            serializer.startTag(null, "IsInSecureSpace");
            serializer.text("" + 0);
            serializer.endTag(null, "IsInSecureSpace");

            serializer.endTag(null, "App");

        } catch (IllegalArgumentException e) {
            NsLog.e(logTag, "exception:" + e);
        } catch (IllegalStateException e) {
            NsLog.e(logTag, "exception:" + e);
        } catch (IOException e) {
            NsLog.e(logTag, "exception:" + e);
        }
    }

    private void writeKnoxFlag(KnoxRestriction g, String knoxNodeName, int flag) throws IOException {
        // Maps the boolean from isDisabled to 1 or 0 under the given tag. Exceptions from
        // isDisabled propagate to writeDeviceUpdate, which catches them.
        boolean flagValue = g.isDisabled(flag);
        serializer.startTag(null, knoxNodeName);
        serializer.text(flagValue ? "1" : "0");
        serializer.endTag(null, knoxNodeName);
    }

    /**
     * 对服务器发送的信息进行打包
     */
    public static byte[] toRequestBytes(String xml) {
        // Null or empty text gives null. Any exception from framing is swallowed and also gives
        // null, so callers must treat null as a failure.
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            return packRequest(xml);
        } catch (Exception e) {
            return null;
        }
    }
}
