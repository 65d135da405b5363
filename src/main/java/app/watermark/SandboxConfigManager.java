/*
 * Keeps the sandbox's local state as files in the app's private files directory and applies a
 * downloaded policy to the runtime controllers. One group of static methods stores an inner scheme
 * whitelist as a serialized array in sbScheme.cfg. A second group saves and restores clipboard
 * contents as parcel bytes in four separate files. The policy path reads JSON from
 * sandboxConfig.cfg, a content provider or a bundled asset, and hands it to executeConfig, which
 * parses it and switches watermark, Bluetooth, camera, microphone, clipboard, screenshot and
 * sharing. initReflectionHandles fills the public static Method fields and must run before other
 * code reads them.
 */
package app.watermark;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.nq.model.SandboxConfig;
import com.nq.model.WatermarkConfig;
import com.nq.model.WrappingConfig;
import com.nq.sandbox.jni.ScreenshotPolicy;
import com.nq.sandbox.jni.PolicyMessageHandler;
import com.nq.sandbox.jni.ShareIntentFilter;
import com.samsung.android.content.clipboard.data.SemClipData;

import app.coral.control.CoralController;
import app.sandbox.sdk.util.ConfigUtils;
import app.sandbox.sdk.util.ParcelUtils;
import sandbox.core.util.common.ConfigParser;
import sandbox.core.util.common.Logger2;
import sandbox.sdk.core.util.ConfigStore;
import sandbox.sdk.core.watermark.WatermarkManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 沙盒功能配置信息管理
 */
@SuppressWarnings({"TryFinallyCanBeTryWithResources", "rawtypes", "unchecked"})
public class SandboxConfigManager {

    private static final String TAG = "SandboxConfigManager";

    // Deletes the cached policy file so that the next loadConfigFromLocal call falls back to the
    // bundled asset; a failed delete is ignored and any exception is only logged.
    public static void clearLocalConfig(Context context){
        try {
            Logger2.d(TAG,"==clearLocalConfig==");
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "sandboxConfig.cfg");
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        } catch (Exception e) {
            Logger2.d(TAG,"==clearLocalConfig exception==="+e);
        }
    }

    // Deletes the cached share URL file; once it is gone, loadShareUrlsFromLocal returns the
    // bundled offline policy instead.
    public static void clearLocalShareUrls(Context context) {
        try {
            Logger2.d(TAG, "==clearLocalShareUrls==");
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "sandboxShareUrls.cfg");
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        } catch (Exception e) {
            Logger2.d(TAG, "==clearLocalShareUrls exception===" + e);
        }
    }

    // Merges the given schemes into the stored whitelist and rewrites the whole file, returning
    // the result of the write, or false on any exception. The file is created first, so an
    // existing whitelist is never lost, but a new empty file cannot be deserialized and reads back
    // as null, which is handled here by starting from an empty list.
    public static boolean addInnerSchemeWhiteList(Context context, List<String> schemes){
        Logger2.d(TAG,"======addInnerSchemeWhiteList======");
        try {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "sbScheme.cfg");
            if (!file.exists()) {
                boolean created = file.createNewFile();
                Logger2.d(TAG,"======create file======"+created);
            }

            // The stored list is copied into an ArrayList because readSchemeList returns an
            // Arrays.asList view, which cannot grow.
            List<String> existSchemes = new ArrayList<>();
            List<String> innerSchemeWhiteList = getInnerSchemeWhiteList(context);
            if (innerSchemeWhiteList != null) {
                existSchemes.addAll(innerSchemeWhiteList);
                Logger2.d(TAG,"======get cached scheme list======" + TextUtils.join(",",existSchemes));
            }

            // Each scheme is checked against the list as it grows, so duplicates are dropped
            // within the input too: stored [a, b] plus input [b, c, c] is written back as [a, b,
            // c].
            for (String scheme : schemes) {
                if(!existSchemes.contains(scheme)){
                    existSchemes.add(scheme);
                }
            }

            boolean result = writeSchemeList(existSchemes,file);
            Logger2.d(TAG,"======addInnerSchemeWhiteList to file result======" + result);
            return result;
        } catch (Exception e) {
            Logger2.e(TAG, "exception in addInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        }
        return false;
    }

    // Removes the given schemes and rewrites the file. Returns false, without writing, when the
    // stored list cannot be read, which includes the case where this call has just created an
    // empty file.
    public static boolean removeInnerSchemeWhiteList(Context context, List<String> schemes){
        Logger2.d(TAG,"======removeInnerSchemeWhiteList======");

        try {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "sbScheme.cfg");
            if (!file.exists()) {
                boolean created = file.createNewFile();
                Logger2.d(TAG,"======create file======"+created);
            }

            List<String> existSchemes = new ArrayList<>();
            List<String> innerSchemeWhiteList = getInnerSchemeWhiteList(context);
            if (innerSchemeWhiteList != null) {
                existSchemes.addAll(innerSchemeWhiteList);

                // List.remove(Object) deletes only the first match, which is enough because
                // addInnerSchemeWhiteList never stores a scheme twice.
                for (String scheme : schemes) {
                    if (existSchemes.contains(scheme)) {
                        existSchemes.remove(scheme);
                    }
                }
                boolean result = writeSchemeList(existSchemes,file);
                Logger2.d(TAG,"======removeInnerSchemeWhiteList to file result======" + result);
                return result;
            }
        } catch (Exception e) {
            Logger2.e(TAG, "exception in removeInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        }
        return false;
    }

    // Writes the list as one serialized Object[] and replaces the previous file contents;
    // readSchemeList must read back the same shape.
    private static boolean writeSchemeList(List<String> schemeList, File file){
        try {
            Object[] objArray = schemeList.toArray();
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(objArray);
            oos.flush();
            oos.close();
            return true;
        } catch (IOException e) {
            Logger2.e(TAG, "exception in removeInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        }
        return false;
    }

    // Reads the single Object[] written by writeSchemeList. Returns null on any IO or class error,
    // including end-of-stream on an empty file.
    private static List<String> readSchemeList(File file){
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                Object[] objArray = (Object[]) ois.readObject();
                ois.close();
                // The returned list is a view backed by the array, so callers copy it before
                // adding to it.
                return (List) Arrays.asList(objArray);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            Logger2.e(TAG, "exception in removeInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        } catch (ClassNotFoundException e) {
            Logger2.e(TAG, "exception in removeInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        }
        return null;
    }

    // Returns null both when the file is missing and when it cannot be read. An empty list means
    // the file holds a zero-length array.
    public static List<String> getInnerSchemeWhiteList(Context context){
        Logger2.d(TAG,"======getInnerSchemeWhiteList======");
        try {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "sbScheme.cfg");
            if (!file.exists()) {
                return null;
            }
            return readSchemeList(file);
        } catch (Exception e) {
            Logger2.e(TAG, "exception in getInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        }
        return null;
    }

    // Writes the bytes to the named file in the files directory, replacing its contents. Returns 0
    // on success and -1 when the bytes are null or the write fails, so a marshalling failure
    // upstream also reports -1.
    static int writeBytesToFile(Context context, byte[] result, String fileName) {
        FileOutputStream fileOutputStream = null;
        int executeResult = -1;
        if (result == null) {
            return executeResult;
        }

        try {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, fileName);
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(result);
            executeResult = 0;
        } catch (Exception e) {
            Logger2.e(TAG, "sCDataLoc w exception: " + e);
            executeResult = -1;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Logger2.e(TAG, "sCDataLoc c exception: " + e);
            }
        }

        return executeResult;
    }

    // Reads the whole named file in chunks of 2048 bytes. Returns null when the file is missing or
    // any read fails, and the load methods treat that as having no saved clip.
    private static byte[] readBytesFromFile(Context context,String fileName) {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] fileStream = null;
        try {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, fileName);
            if (!file.exists()) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[2048];
            byteArrayOutputStream = new ByteArrayOutputStream();
            int n;
            while ((n = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
            fileStream = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Logger2.e(TAG, "lCDataLoc g exception: " + e);
        } finally {
            //关闭资源
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                Logger2.e(TAG, "lCDataLoc c exception: " + e);
            }
        }
        return fileStream;
    }

    // Saving null clears the saved app clip by deleting cdata.cfg and returns 0. Otherwise the
    // clip is flattened with ParcelUtils.marshall, and a failure there leaves the bytes null, so
    // the method returns -1.
    public static int saveClipData(Context context, ClipData data) {
        byte[] result = null;

        if (data == null) {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "cdata.cfg");
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            return 0;
        }

        try {
            result = ParcelUtils.marshall(data);
        } catch (Exception e) {
            Logger2.e(TAG, "sCDataLoc m Exception: " + Log.getStackTraceString(e));
        }

        return writeBytesToFile(context, result, "cdata.cfg");
    }

    // Same contract as saveClipData, but stores the system clipboard copy in sys_cdata.cfg so that
    // it does not overwrite the app's own clip.
    public static int saveSysClipData(Context context, ClipData data) {
        byte[] result = null;

        if (data == null) {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "sys_cdata.cfg");
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            return 0;
        }
        try {
            result = ParcelUtils.marshall(data);
        } catch (Exception e) {
            Logger2.e(TAG, "sCDataLoc m Exception: " + Log.getStackTraceString(e));
        }

        return writeBytesToFile(context, result, "sys_cdata.cfg");
    }

    // Rebuilds a ClipData from the bytes in cdata.cfg through ClipData.CREATOR. Returns null when
    // there is no file or unmarshalling fails, so callers cannot tell these two cases apart.
    public static ClipData loadClipData(Context context) {
        byte[] bytes = readBytesFromFile(context, "cdata.cfg");
        if (bytes == null) {
            return null;
        }

        ClipData result = null;
        try {
            // The parcel from ParcelUtils.obtainParcel must be positioned at the start of the
            // marshalled data for createFromParcel to read it.
            Parcel obtain = ParcelUtils.obtainParcel(bytes);
            result = ClipData.CREATOR.createFromParcel(obtain);
        } catch (Exception e) {
            Logger2.e(TAG, "lCDataLoc u Exception: " + Log.getStackTraceString(e));
        }

        return result;
    }

    // Reads the system clip saved by saveSysClipData from sys_cdata.cfg, with the same null
    // results as loadClipData.
    public static ClipData loadSysClipData(Context context) {
        byte[] bytes = readBytesFromFile(context, "sys_cdata.cfg");
        if (bytes == null) {
            return null;
        }
        ClipData result = null;
        try {
            Parcel obtain = ParcelUtils.obtainParcel(bytes);
            result = ClipData.CREATOR.createFromParcel(obtain);
        } catch (Exception e) {
            Logger2.e(TAG, "lCDataLoc u Exception: " + Log.getStackTraceString(e));
        }

        return result;
    }

    // Same null-deletes, marshal-and-write contract as saveClipData, applied to SemClipData and
    // stored in sum_cdata.cfg.
    public static int saveSumClipData(Context context, SemClipData data) {
        if (data == null) {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "sum_cdata.cfg");
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            return 0;
        }
        byte[] result = null;

        try {
            result = ParcelUtils.marshall(data);
        } catch (Exception e) {
            Logger2.e(TAG, "sCDataLoc m Exception: " + Log.getStackTraceString(e));
        }

        return writeBytesToFile(context, result, "sum_cdata.cfg");
    }

    // Stores a SemClipData in sum_sys_cdata.cfg. Unlike the other save methods, it does not check
    // for null before marshalling.
    public static int saveSumSysClipData(Context context, SemClipData data) {
        byte[] result = null;

        try {
            result = ParcelUtils.marshall(data);
        } catch (Exception e) {
            Logger2.e(TAG, "sCDataLoc m Exception: " + Log.getStackTraceString(e));
        }

        return writeBytesToFile(context, result, "sum_sys_cdata.cfg");
    }

    // Restores the SemClipData from sum_cdata.cfg. The CREATOR result is cast to SemClipData, and
    // a failed cast is caught and yields null like any other failure.
    public static SemClipData loadSumClipData(Context context) {
        byte[] bytes = readBytesFromFile(context, "sum_cdata.cfg");
        if (bytes == null) {
            return null;
        }

        SemClipData result = null;
        try {
            Parcel obtain = ParcelUtils.obtainParcel(bytes);
            result = (SemClipData) SemClipData.CREATOR.createFromParcel(obtain);
        } catch (Exception e) {
            Logger2.e(TAG, "lCDataLoc u Exception: " + Log.getStackTraceString(e));
        }

        return result;
    }

    // Restores the SemClipData from sum_sys_cdata.cfg, with the same null results as
    // loadSumClipData.
    public static SemClipData loadSumSysClipData(Context context) {
        byte[] bytes = readBytesFromFile(context, "sum_sys_cdata.cfg");
        if (bytes == null) {
            return null;
        }
        SemClipData result = null;
        try {
            Parcel obtain = ParcelUtils.obtainParcel(bytes);
            result = (SemClipData) SemClipData.CREATOR.createFromParcel(obtain);
        } catch (Exception e) {
            Logger2.e(TAG, "lCDataLoc u Exception: " + Log.getStackTraceString(e));
        }
        return result;
    }

    // Checks only the app clip file cdata.cfg; the system and SemClipData files are not
    // considered.
    public static boolean hasClipDataFile(Context context) {
        File filesDir = context.getFilesDir();
        File file = new File(filesDir, "cdata.cfg");
        return file.exists();
    }

    // Looks up private native setup and permission methods by reflection and caches them in the
    // static fields below. Because their signatures vary by platform release, each lookup tries
    // the longest known signature first and falls back to shorter ones, ignoring each
    // NoSuchMethodException. A field stays null when no signature matches.
    public static void initReflectionHandles() {
        Method media = null;
        try {
            media = MediaRecorder.class.getDeclaredMethod("native_setup", Object.class, String.class, Parcel.class);
        } catch (NoSuchMethodException ignored) {
        }
        if (media == null) {
            try {
                media = MediaRecorder.class.getDeclaredMethod("native_setup", Object.class, String.class, String.class);
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (media == null) {
            try {
                media = MediaRecorder.class.getDeclaredMethod("native_setup", Object.class, String.class);
            } catch (NoSuchMethodException ignored) {
            }
        }
        // Holds the first matching MediaRecorder native_setup, tried with three, three and then
        // two parameters; it stays null if none exists.
        mediaRecorderNativeSetup = media;

        // Four AudioRecord signatures are tried in turn, with 12, 11, 10 and 9 parameters.
        Method audioRecord = null;
        try {
            audioRecord = AudioRecord.class.getDeclaredMethod(
                "native_setup",
                Object.class,
                Object.class,
                int[].class,
                int.class,
                int.class,
                int.class,
                int.class,
                int[].class,
                Parcel.class,
                long.class,
                int.class,
                int.class
            );
        } catch (NoSuchMethodException ignored) {
        }
        if (audioRecord == null) {
            try {
                audioRecord = AudioRecord.class.getDeclaredMethod(
                    "native_setup",
                    Object.class,
                    Object.class,
                    int[].class,
                    int.class,
                    int.class,
                    int.class,
                    int.class,
                    int[].class,
                    Parcel.class,
                    long.class,
                    int.class
                );
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (audioRecord == null) {
            try {
                audioRecord = AudioRecord.class.getDeclaredMethod(
                    "native_setup",
                    Object.class,
                    Object.class,
                    int[].class,
                    int.class,
                    int.class,
                    int.class,
                    int.class,
                    int[].class,
                    String.class,
                    long.class
                );
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (audioRecord == null) {
            try {
                audioRecord = AudioRecord.class.getDeclaredMethod(
                    "native_setup",
                    Object.class,
                    Object.class,
                    int.class,
                    int.class,
                    int.class,
                    int.class,
                    int.class,
                    int[].class,
                    String.class
                );
            } catch (NoSuchMethodException ignored) {
            }
        }
        audioRecordNativeSetup = audioRecord;

        // The variant is chosen from the parameter count of the method that was found: 12 gives 4,
        // 11 gives 3, 10 gives 2, and both the 9-parameter form and no method at all give 1.
        // Callers must check audioRecordNativeSetup for null to tell the last two apart.
        int arLen = audioRecordNativeSetup != null ? audioRecordNativeSetup.getParameterTypes().length : -1;
        if (audioRecordNativeSetup != null && arLen == 12) audioRecordSetupVariant = 4;
        else if (audioRecordNativeSetup != null && arLen == 11) audioRecordSetupVariant = 3;
        else if (audioRecordNativeSetup != null && arLen == 10) audioRecordSetupVariant = 2;
        else audioRecordSetupVariant = 1;

        // Reset to -1 so that it does not keep a value from an earlier call when no camera method
        // is found.
        cameraNativeOffset = -1;
        Method foundCamera = null;
        // Camera is searched by name only, and the first native_setup that getDeclaredMethods
        // returns is taken, whatever its parameters.
        Method[] declaredMethods = Camera.class.getDeclaredMethods();
        if (declaredMethods != null) {
            for (Method declaredMethod : declaredMethods) {
                if ("native_setup".equals(declaredMethod.getName())) {
                    foundCamera = declaredMethod;
                    break;
                }
            }
        }
        if (foundCamera != null) {
            Class[] parameterTypes = foundCamera.getParameterTypes();
            int idx = -1;
            for (int i = 0; i < parameterTypes.length; i++) {
                if (parameterTypes[i].equals(String.class)) {
                    idx = i;
                    break;
                }
            }
            cameraNativeSetup = foundCamera;
            // The offset is the index of the first String parameter plus 16. A String at index 2
            // gives 18, and with no String parameter idx stays -1, which gives 15.
            cameraNativeOffset = idx + 16;
        }

        // Accepts only native_check_permission with exactly one String parameter. It is the only
        // handle that this method makes accessible.
        for (Method declaredMethod : AudioRecord.class.getDeclaredMethods()) {
            if (declaredMethod.getName().equals("native_check_permission") && declaredMethod.getParameterTypes().length == 1 && declaredMethod.getParameterTypes()[0] == String.class) {
                audioCheckPermission = declaredMethod;
                audioCheckPermission.setAccessible(true);
                break;
            }
        }
    }

    // These public handles are written only by initReflectionHandles; until it runs, the Method
    // fields are null and the two int fields are 0.
    public static Method mediaRecorderNativeSetup = null;
    public static Method audioRecordNativeSetup = null;
    public static int audioRecordSetupVariant = 0;
    public static Method cameraNativeSetup = null;
    public static int cameraNativeOffset;
    public static Method audioCheckPermission = null;


    /**
     * 执行配置策略
     * @param config 配置数据
     * @param isFirstLoad 是否首次加载本地配置
     */
    public static void executeConfig(String config,boolean isFirstLoad) {
        // Applies a policy JSON. Null or empty input, a parse that yields null, or a watermark
        // section without a login id or common name all return before any wrapping switch is set.
        // Any exception, such as a non-numeric openIn value, is logged and stops the remaining
        // steps.
        Logger2.d(TAG,"==executeConfig==json："+config);
        try {
            if(TextUtils.isEmpty(config)){
                return;
            }
            //解析json
            SandboxConfig sandboxConfig = ConfigParser.parse(config);
            if (sandboxConfig == null) return;

            // The user identity used for the watermark text comes from ConfigStore and not from
            // the policy itself.
            String loginId = ConfigStore.getInstance().get("login_id");
            String commonName = ConfigStore.getInstance().get("common_name_key");
            String userProfilePhoneNum = ConfigStore.getInstance().get("sandbox_user_profile_num");

            // common_name_key is preferred, and the plain common_name entry is used only when it
            // is empty.
            if(TextUtils.isEmpty(commonName)){
                Logger2.d(TAG,"==excuteConfig==  commonName:common_name_key = null !!");
                commonName = ConfigStore.getInstance().get("common_name");
                Logger2.d(TAG,"==excuteConfig==  commonName:common_name = "+commonName);
            }
            Logger2.d(TAG," user_profile_phone_num = "+userProfilePhoneNum+" loginId = "+loginId +" commonName = "+commonName);

            WatermarkConfig wmConfig = sandboxConfig.watermarkConf;
            Logger2.d(TAG,"==executeConfig==wmConfig==="+wmConfig);
            if(wmConfig!=null){
                Logger2.d(TAG,"==executeConfig==setWatermarkConfig===");
                // Both ids are required. Returning here also skips the whole wrapping policy, not
                // just the watermark.
                if(TextUtils.isEmpty(loginId)){
                    Logger2.d(TAG,"==executeConfig==loginId is null：");
                    return;
                }
                if(TextUtils.isEmpty(commonName)){
                    Logger2.d(TAG,"==executeConfig==commonName is null：");
                    return;
                }
                WatermarkManager.getInstance().setWatermarkConfig(wmConfig,loginId,commonName,userProfilePhoneNum);
            }

            //包裹策略配置信息
            WrappingConfig wrappingConfig = sandboxConfig.wrapConfig;
            //包裹策略开始生效
            Logger2.d(TAG,"==executeConfig==wrappingConfig==="+wrappingConfig);
            // Without a wrapping section, only the watermark (if present) is applied and the
            // method returns.
            if (wrappingConfig == null){
                return;
            }
            Logger2.d(TAG, "==executeConfig==start setting wrapping config===");

            //1\蓝牙开关
            boolean bluetoothEnable = TextUtils.isEmpty(wrappingConfig.bluetooth) || wrappingConfig.bluetooth.equals("1");
            // For Bluetooth, camera, microphone and screenshot, an empty value or "1" means
            // enabled and any other string disables the feature, so a missing field leaves it
            // allowed.
            CoralController.setBluetoothEnabled(bluetoothEnable);
            //2\照相开关
            boolean cameraEnable = TextUtils.isEmpty(wrappingConfig.camera) || wrappingConfig.camera.equals("1");
            CoralController.setCameraEnabled(cameraEnable);
            //3\麦克风开关
            boolean micEnable = TextUtils.isEmpty(wrappingConfig.microphone) || wrappingConfig.microphone.equals("1");
            CoralController.setMicEnabled(micEnable);
            //4\剪切、复制开关
            int pastEnable = wrappingConfig.past;
            // A past value of 1 is sent on as 0, and every other value is passed through
            // unchanged.
            if(pastEnable == 1){
                pastEnable = 0;
            }
            CoralController.setShareCut(pastEnable);
            //5\截屏与录屏
            boolean screenShotEnable = TextUtils.isEmpty(wrappingConfig.screenShot)||wrappingConfig.screenShot.equals("1");
            // The sharing level after this comes from openIn, with an empty value read as 2 and
            // anything else parsed as an int.
            ScreenshotPolicy.setEnabled(screenShotEnable);
            //6\打开方式、打开位置
            ShareIntentFilter.setEnableShare(TextUtils.isEmpty(wrappingConfig.openIn)?2:Integer.parseInt(wrappingConfig.openIn));

            //是否需要限制网络
            if(isFirstLoad){
                // On the first load from local files, network restriction is turned off and the
                // method returns, so the clear-data and disable-app steps only run for later
                // loads.
                Logger2.d(TAG, "==executeConfig==first load local config===can not restrict network==");
                CoralController.setRestrictNetwork(false);
                return;
            }else{
                //是否需要清空数据
                String clearData = sandboxConfig.clearData;
                // The flag from the previous policy is compared with the new one, and a change
                // asks for the app's data to be wiped.
                String lastClearApp = ConfigStore.getInstance().get("last_clear_app_flag");
                Logger2.d(TAG, "==executeConfig==clearData==="+clearData+"  lastClearApp:"+lastClearApp);
                // No wipe happens when no flag has been stored yet; the first policy only records
                // its value.
                if(!TextUtils.isEmpty(lastClearApp) && !clearData.equals(lastClearApp)){
                    ConfigParser.clearAppData(SandboxSdkImpl.getAppContext());
                }
                // The new flag is always stored, so the same value does not cause a second wipe on
                // the next load.
                ConfigStore.getInstance().put("last_clear_app_flag",clearData);

                //是否禁用应用
                int enableApp = sandboxConfig.enableApp;
                Logger2.d(TAG, "==executeConfig==enableApp==="+enableApp);
                // An enableApp value of 0 disables the app; any other value leaves it running.
                if (enableApp == 0) {
                    // Message 10023 is posted to the main-thread handler first, and ExitAppTask
                    // runs 3000 ms later.
                    Handler mHandler = new PolicyMessageHandler(Looper.getMainLooper());
                    mHandler.sendEmptyMessage(10023);
                    Logger2.d(TAG, "==executeConfig==禁用应用，3s后退出应用====");
                    mHandler.postDelayed(new ExitAppTask(), 3000);
                }
            }
        } catch (Exception e) {
            // An exception falls through to the final log below, while each early return skips it.
            Logger2.e(TAG, "exception in:" + Log.getStackTraceString(e));
        }
        Logger2.d(TAG, "==executeConfig==finished setting wrapping config===");
    }



    /**
     * 加载本地策略配置信息
     */
    public static String loadConfigFromLocal(Context context) {
        // Returns the cached policy text, or the bundled asset policy when the file is missing or
        // any read step throws.
        try {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "sandboxConfig.cfg");
            if (!file.exists()) {
                Logger2.d(TAG, "cacheDir not exist,load offline");
                return loadOfflineConfig(context);
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[512];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            while ((n = fileInputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            byte[] byteArray = bos.toByteArray();
            bos.close();
            fileInputStream.close();

            Logger2.d(TAG,"==loadConfigFromLocal=="+new String(byteArray));
            // The bytes are decoded with the platform default charset.
            return new String(byteArray);
        } catch (Exception e) {
            Logger2.e(TAG,"==loadConfigFromLocal exception==="+e);
        }
        // Reached only after an exception, so a read failure gives the same result as a missing
        // file.
        return loadOfflineConfig(context);
    }

    // Reads the cached share URL text. When the file is missing or unreadable, it falls back to
    // the bundled policy asset, not to a share-specific one.
    public static String loadShareUrlsFromLocal(Context context) {
        try {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "sandboxShareUrls.cfg");
            if (!file.exists()) {
                Logger2.d(TAG, "cacheDir not exist,load offline");
                return loadOfflineConfig(context);
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[512];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            while ((n = fileInputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            byte[] byteArray = bos.toByteArray();
            bos.close();
            fileInputStream.close();

            Logger2.d(TAG, "==loadShareUrlsFromLocal==" + new String(byteArray));
            return new String(byteArray);
        } catch (Exception e) {
            Logger2.e(TAG, "==loadShareUrlsFromLocal exception===" + e);
        }
        return loadOfflineConfig(context);
    }


    /**
     * 通过provider方式获取配置信息
     */
    public static String loadConfigFromProvider(Context context){
        // Queries the content provider that the host app exposes under its own package and returns
        // the string in column 1 of the first row. Returns an empty string when no provider, no
        // row or an exception is met.
        Logger2.d(TAG,"==loadConfigFromProvider===");
        final String AUTHORITY = ".uem.sandbox.provider.config";
        final String SUFFIX = "/appconfig";

        String result = "";
        try {
            String authority = context.getPackageName()+ "" + AUTHORITY + SUFFIX+"";
            String content = "content://".concat(authority);
            Logger2.d(TAG,"==loadConfigFromProvider=content=="+content);

            Uri uri = Uri.parse(content);
            // 获取查询数据的工具类 ContentResolver
            ContentResolver resolver = context.getContentResolver();
            // 调用操作
            Cursor query = resolver.query(uri, null, null, new String[]{context.getPackageName()}, null);
            // The cursor is closed only on this path; if getString throws, the catch below logs
            // the error and returns the empty result.
            if (query != null) {
                if (query.moveToFirst()) {
                    result = query.getString(1);
                }
                query.close();
            }
        } catch (Exception e) {
            Logger2.e(TAG, "Exception in:" + Log.getStackTraceString(e));
        }
        return result;
    }

    // Reads the sandboxConfig.cfg asset bundled in the APK and passes its text to
    // ConfigUtils.process. A missing asset makes the process call receive an empty string.
    private static String loadOfflineConfig(Context context) {
        Logger2.d(TAG,"==loadOfflineConfig==");
        BufferedReader bf = null;
        String line;
        StringBuilder sb = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        try {
            //使用IO流读取json文件内容
            bf = new BufferedReader(new InputStreamReader(assetManager.open("sandboxConfig.cfg")));
            // readLine drops line breaks, so the lines are joined with no separator; this is
            // harmless for JSON but merges lines in any other format.
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException ignored) {
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ConfigUtils.process(sb.toString());
    }

    // Writes the policy text over sandboxConfig.cfg, which loadConfigFromLocal reads later. A null
    // config throws inside the try and is only logged.
    static void saveConfig2Local(Context context, String config) {
        try {
            Logger2.d(TAG,"==saveConfig2Local==");
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "sandboxConfig.cfg");
            if(!file.exists()){
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(config.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Logger2.d(TAG,"==saveConfig2Local exception==="+e);
        }
    }

    /**
     * 加载在线策略
     */
    public static void loadOnLineConfig(Context context){
        // Starts an OnlineConfigLoader for the given context. Any exception from creating or
        // starting it is logged and not rethrown.
        Logger2.d(TAG,"==loadOnLineConfig===");
        try {
            OnlineConfigLoader loader = new OnlineConfigLoader(context);
            loader.start();
        } catch (Exception e) {
            Logger2.e(TAG, "Exception in:" + Log.getStackTraceString(e));
        }
    }
}
