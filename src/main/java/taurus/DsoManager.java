/*
 * Keeps a registry of downloadable native libraries keyed by name and ABI, checks whether each
 * one's file under the app's dso directory exists and matches its hash, and downloads those that
 * don't. To make such files loadable it appends that directory to the class loader's native
 * library search path by reflection, at the first registration and again before checks while that
 * keeps failing. Results of hash checks and downloads are cached in matchedKeys, so later checks
 * of the same key skip the file read. Preparing a list runs one library at a time, starting the
 * next only after the previous succeeds.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.dso.DynamicSoType;
import com.alibaba.wukong.Callback;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.DsoLoader.PrepareCallback;

public class DsoManager extends BaseDsoLoader {
    /**
     * Preferred ABIs for this device, computed once by getAbis and shared by all instances.
     */
    private static String[] abis;

    /**
     * Registered descriptors keyed by name:abi; a later registration with the same key replaces
     * the earlier one.
     */
    private Map<String, DsoDescriptor> dsoMap = new HashMap<>();
    /**
     * Keys whose file passed a hash check or finished downloading in this process; a hit skips the
     * file read in every check method.
     */
    private Set<String> matchedKeys = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Set on the first registration to the files dir plus "dso" and null until then;
     * appendNativeLibDir returns false for an empty directory.
     */
    private String soDir;
    /**
     * Whether the hook succeeded; checkDsoDirectly and checkDsosDownloaded retry the hook while it
     * is false.
     */
    private boolean nativeLibDirAppended;
    /**
     * Keys of ignored libraries whose files were already deleted, so later checks don't queue them
     * for deletion again.
     */
    private Set<String> ignoredKeys = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Reason for the last hook failure, or null when none is known; it only appears in log
     * messages.
     */
    private String hookError;
    /**
     * Read once in the constructor; chooses prepareSingleDso over checkDsoDirectly for every
     * library this instance prepares.
     */
    private boolean useNewDownload = false;

    public DsoManager() {
        useNewDownload = GaeaFeatureGates.isDsoDownloadEnabled();
    }

    public void registerDso(Context context, DsoDescriptor dso) {
        if (dso == null || context == null) {
            return;
        }
        // The directory is fixed by the first context seen, and the hook is attempted at that
        // moment.
        if (TextUtils.isEmpty(soDir)) {
            initSoDir(context);
        }
        // The path must be set before the descriptor is stored, since every check reads getPath.
        dso.setSoDir(soDir);
        dsoMap.put(dso.getKey(), dso);
    }

    public boolean isDsoAvailable(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Type overrides come first: IGNORE counts as available without any file, UNAVAILABLE
        // never does.
        DynamicSoType type = soTypeMap.get(name);
        if (type == DynamicSoType.IGNORE) {
            return true;
        } else if (type == DynamicSoType.UNAVAILABLE) {
            return false;
        }
        DsoDescriptor dso = findDso(name);
        if (dso == null) {
            return false;
        }
        if (matchedKeys.contains(dso.getKey())) {
            return true;
        }
        // The hash is read on the calling thread; a file with the wrong hash is deleted, so the
        // next download check reports it missing.
        File soFile = new File(dso.getPath());
        if (!soFile.exists()) {
            return false;
        }
        if (FileUtils2.checkHash(soFile, dso.getHash())) {
            matchedKeys.add(dso.getKey());
            return true;
        } else {
            soFile.delete();
            return false;
        }
    }

    @Override
    public void prepareDsos(
            List<String> soNameList, final PrepareCallback callback) {
        // soNameList must be non-null here; DsoLoader only passes non-empty lists.
        final String[] soNameArray = soNameList.toArray(new String[0]);
        // The array is a new object with its own identity id, so it is bound as an alias of the
        // list's id, which DsoLoader already tied to its flow.
        FullFlowTracker.getInstance().bindAlias2("DynamicUnifySo", DsoUtils.hashOfList(soNameList), DsoUtils.hashOfArray(soNameArray));
        // One-element flag shared by every step of the chain, so the outer onStart fires at most
        // once across all libraries.
        final boolean[] isCallbackStart = new boolean[]{false};
        prepareDsoAt(soNameArray, 0, isCallbackStart, callback);
    }

    /**
     * Prepares the library at currentIndex and, on success, calls itself with the next index, so
     * libraries are prepared strictly in order and a failure stops the chain without trying later
     * names. An empty array or an index past the end closes the flow as success.
     */
    private void prepareDsoAt(
            final String[] soNameArray, final int currentIndex, final boolean[] isCallbackStart, final PrepareCallback callback) {
        final String arrayHash = DsoUtils.hashOfArray(soNameArray);
        if (soNameArray == null || soNameArray.length == 0
                || currentIndex >= soNameArray.length) {
            FullFlowTracker.getInstance().endFlow("DynamicUnifySo", arrayHash, "0");
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        String soName = soNameArray[currentIndex];
        final String soNameHash = DsoUtils.hashOfString(soName);
        FullFlowTracker.getInstance().startFlow("DynamicDso", soNameHash);
        prepareDso(soName, new PrepareCallback() {
            @Override
            public void onStart() {
                if (isCallbackStart != null && isCallbackStart.length > 0
                        && !isCallbackStart[0] && callback != null) {
                    callback.onStart();
                    isCallbackStart[0] = true;
                }
            }

            @Override
            public void onProgress(Void aVoid, int progress) {
                if (callback != null) {
                    // Maps per-library progress onto the whole list with integer division; for 3
                    // libraries at index 1 with progress 50, it gives 100/3*1 + 50/3 = 33 + 16 =
                    // 49.
                    callback.onProgress(aVoid, 100 / soNameArray.length * currentIndex + progress / soNameArray.length);
                }
            }

            @Override
            public void onSuccess(Void aVoid) {
                FullFlowTracker.getInstance().endFlow("DynamicDso", soNameHash, "0");
                DsoUtils.log(soName, ", checkDynamicSoDirectly success");
                // Only the last library's success reports overall success; earlier ones continue
                // with the next index.
                if (currentIndex == soNameArray.length - 1) {
                    FullFlowTracker.getInstance().endFlow("DynamicUnifySo", arrayHash, "0");
                    if (callback != null) {
                        callback.onSuccess(aVoid);
                    }
                } else {
                    prepareDsoAt(soNameArray, currentIndex + 1, isCallbackStart, callback);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                // Errors go to both the per-library flow and the list flow, then to the caller;
                // the remaining libraries are not attempted.
                FullFlowTracker.getInstance().recordError("DynamicDso", soNameHash, "90200", errorCode);
                FullFlowTracker.getInstance().recordError("DynamicUnifySo", arrayHash, "90200", errorCode);
                if (callback != null) {
                    callback.onException(errorCode, errorMsg);
                }
            }
        });
    }

    private void prepareDso(String name, PrepareCallback callback) {
        if (useNewDownload) {
            prepareSingleDso(name, callback);
        } else {
            checkDsoDirectly(name, callback);
        }
    }

    /**
     * Runs the batch check for the single name so the decision reuses type overrides, matchedKeys
     * and hash checks; only when the name still needs a download is its descriptor looked up, and
     * a missing descriptor or an UNAVAILABLE type fails with 90101.
     */
    private void prepareSingleDso(final String soName, final PrepareCallback callback) {
        List<String> dsoNameList = new ArrayList<>();
        dsoNameList.add(soName);
        checkDsosDownloaded(dsoNameList, new Callback<List<String>>() {
            @Override
            public void onProgress(List<String> strings, int i) {
            }

            @Override
            public void onSuccess(List<String> needDownloadSoNameList) {
                // This may arrive synchronously on the caller's thread when no hash check was
                // needed, or from MainExecutor otherwise.
                if (needDownloadSoNameList != null && needDownloadSoNameList.size() > 0) {
                    String soName = needDownloadSoNameList.get(0);
                    DsoDescriptor dso = findDso(soName);
                    if (dso == null || soTypeMap.get(soName) == DynamicSoType.UNAVAILABLE) {
                        if (callback != null) {
                            callback.onException("90101", AppContext2.getInstance().getApplication().getString(AppResources.string.dt_dynamic_so_error_msg_cpu_no_support));
                        }
                        return;
                    }
                    downloadDso(dso, callback);
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onException(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Single-library path: retries the hook, validates the name, then settles IGNORE types and
     * cached matches synchronously. Otherwise it reports onStart, hashes the file on a worker
     * thread, posts success to the main thread on a match, and downloads when the file is missing
     * or its hash differs.
     */
    @Deprecated
    private void checkDsoDirectly(String soName, PrepareCallback callback) {
        DsoUtils.log("start checkDynamicSoDirectly name:", soName);
        // A failed hook is retried on every call; if it still fails, preparation stops here with
        // 90102.
        if (!nativeLibDirAppended) {
            DsoUtils.log(TextUtils.isEmpty(hookError) ? "unknown error" : hookError,
                    "retry appendDynamicSoDirToNativeLibraryDirectories");
            nativeLibDirAppended = appendNativeLibDir(soDir);
        }
        if (!nativeLibDirAppended) {
            String msg = !TextUtils.isEmpty(hookError) ? hookError : "unknown error";
            DsoUtils.log(msg);
            if (callback != null) {
                callback.onException("90102", AppContext2.getInstance().getApplication().getString(AppResources.string.dt_dynamic_so_error_msg_hook_system_fail));
            }
            return;
        }
        if (TextUtils.isEmpty(soName)) {
            DsoUtils.log("name is empty");
            if (callback != null) {
                callback.onException("90001", AppContext2.getInstance().getApplication().getString(AppResources.string.dt_dynamic_so_error_msg_params_error));
            }
            return;
        }
        final DsoDescriptor dso = findDso(soName);
        if (dso == null) {
            if (callback != null) {
                callback.onException("90101", AppContext2.getInstance().getApplication().getString(AppResources.string.dt_dynamic_so_error_msg_cpu_no_support));
            }
            return;
        }
        DsoUtils.log("find dynamicSo:", dso.toString());
        DynamicSoType type = soTypeMap.get(soName);
        // IGNORE succeeds even when no file exists, but only once a descriptor was found; a name
        // with no descriptor already failed above.
        if (type == DynamicSoType.IGNORE) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            DsoUtils.log("ignore so:", dso.toString());
            return;
        }
        if (matchedKeys.contains(dso.getKey())) {
            DsoUtils.log("fast check match:", dso.toString());
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        } else {
            DsoUtils.log("fast check not match:", dso.toString());
        }
        // onStart is sent only when a slow check or download is about to happen, never on the fast
        // paths above.
        if (callback != null) {
            callback.onStart();
        }
        ActivityUtils.createThread(DsoLoader.class.getName(), 1).start("checkDso", new Runnable() {
            @Override
            public void run() {
                File file = new File(dso.getPath());
                if (file.exists()) {
                    if (FileUtils2.checkHash(file, dso.getHash())) {
                        // matchedKeys is updated and success reported through the main thread
                        // handler; the return skips the download below.
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                DsoUtils.log("slow check match and fill checkTime key:", dso.getKey());
                                matchedKeys.add(dso.getKey());
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }
                        });
                        return;
                    } else {
                        DsoUtils.log("slow check not match cause hash not match:", dso.toString());
                        // A mismatched file is deleted before downloading so a fresh copy replaces
                        // it.
                        file.delete();
                    }
                } else {
                    DsoUtils.log("checkDynamicSo", "slow check not match cause file not exists:", dso.toString());
                }
                // Reached on the worker thread; downloadDso moves the start of the download onto
                // MainExecutor.
                downloadDso(dso, callback);
            }
        });
    }

    /**
     * Starts the download on MainExecutor and passes progress, success and errors through to the
     * caller; success adds the key to matchedKeys, so later checks skip hashing the new file.
     */
    private void downloadDso(final DsoDescriptor dso, final PrepareCallback callback) {
        MainExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DsoUtils.log(dso.getName(), ", start downloadDso");
                DsoDownloader.getInstance().download(dso, new Callback<Void>() {
                    @Override
                    public void onProgress(Void arg, int progress) {
                        if (callback != null) {
                            callback.onProgress(arg, progress);
                        }
                    }

                    @Override
                    public void onSuccess(Void arg) {
                        DsoUtils.log(dso.getName(), ", download dso success and fill checkTime key:", dso.getKey());
                        matchedKeys.add(dso.getKey());
                        if (callback != null) {
                            callback.onSuccess(arg);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        if (callback != null) {
                            callback.onException(errorCode, reason);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports the names of the so files that still need downloading and
     * deletes the files of so marked as ignored.
     */
    public void checkDsosDownloaded(List<String> soNameList, final Callback<List<String>> callback) {
        String soNameListString = BundleLogUtil.listToString(soNameList);
        DsoUtils.log(soNameListString, ", start checkDsoIsDownloaded");
        // The hook is retried here too; if it still fails, no name is checked and the caller gets
        // 90102.
        if (!nativeLibDirAppended) {
            DsoUtils.log(soNameListString, ", retry appendDynamicSoDirToNativeLibraryDirectories: ",
                    TextUtils.isEmpty(hookError) ? "unknown error" : hookError);
            nativeLibDirAppended = appendNativeLibDir(soDir);
        }
        if (!nativeLibDirAppended) {
            String msg = !TextUtils.isEmpty(hookError) ? hookError : "unknown error";
            DsoUtils.log(soNameListString, ", ", msg);
            if (callback != null) {
                callback.onException("90102", AppContext2.getInstance().getApplication().getString(AppResources.string.dt_dynamic_so_error_msg_hook_system_fail));
            }
            return;
        }
        final List<String> needDownloadSoNameList = new ArrayList<>();
        final List<DsoDescriptor> ignoreDsoList = new ArrayList<>();
        final List<DsoDescriptor> dsoList = new ArrayList<>();
        // Each name lands in one bucket: skipped when empty, queued for deletion when IGNORE,
        // reported missing when it has no descriptor, dropped when its key already matched, or
        // hashed later on a worker thread.
        for (String soName : soNameList) {
            if (TextUtils.isEmpty(soName)) {
                continue;
            }
            DsoDescriptor dso = findDso(soName);
            DynamicSoType type = soTypeMap.get(soName);
            if (type == DynamicSoType.IGNORE) {
                // An ignored name is never reported as needing a download; its file is queued for
                // deletion once per key, because ignoredKeys records the key afterwards.
                if (dso != null && !ignoredKeys.contains(dso.getKey())) {
                    ignoreDsoList.add(dso);
                }
                DsoUtils.log("ignore so:", soName);
                continue;
            }
            // A name with no descriptor for this device's ABIs is still returned, so the preparing
            // step reports the missing descriptor as an error.
            if (dso == null) {
                needDownloadSoNameList.add(soName);
                continue;
            }
            DsoUtils.log("find dynamicSo:", dso.toString());
            if (matchedKeys.contains(dso.getKey())) {
                DsoUtils.log("fast check match: ", dso.getName());
                continue;
            } else {
                DsoUtils.log("fast check not match: ", dso.getName());
            }
            dsoList.add(dso);
        }
        // With nothing to hash, the result is delivered synchronously on the caller's thread,
        // before the ignored files are deleted in the background.
        if (dsoList.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(needDownloadSoNameList);
            }
            if (!ignoreDsoList.isEmpty()) {
                ActivityUtils.createThread(DsoLoader.class.getName(), 1).start("checkDso", new Runnable() {
                    @Override
                    public void run() {
                        deleteIgnoredDsos(ignoreDsoList);
                        MainExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                for (DsoDescriptor igDso : ignoreDsoList) {
                                    ignoredKeys.add(igDso.getKey());
                                }
                            }
                        });
                    }
                });
            }
            return;
        }
        // Slow path: hashes the candidates off the caller's thread and posts the outcome through
        // MainExecutor.
        ActivityUtils.createThread(DsoLoader.class.getName(), 1).start("checkDso", new Runnable() {
            @Override
            public void run() {
                final List<DsoDescriptor> matchedDsos = new ArrayList<>();
                final List<String> resultNeedDownloadList = new ArrayList<>();
                for (DsoDescriptor dso : dsoList) {
                    File file = new File(dso.getPath());
                    if (file.exists()) {
                        if (FileUtils2.checkHash(file, dso.getHash())) {
                            matchedDsos.add(dso);
                            DsoUtils.log("slow check: match: ", dso.getName());
                            continue;
                        } else {
                            file.delete();
                            DsoUtils.log("slow check: hash not match, deleted: ", dso.getName());
                        }
                    } else {
                        DsoUtils.log("slow check: not exists: ", dso.getName());
                    }
                    // Missing or mismatched files are reported by descriptor name, not by key.
                    resultNeedDownloadList.add(dso.getName());
                }
                // Result order is failed hash checks first, then names without a descriptor; for
                // [a, b, c] where b has no descriptor and a and c fail, the result is [a, c, b].
                resultNeedDownloadList.addAll(needDownloadSoNameList);
                deleteIgnoredDsos(ignoreDsoList);

                // The shared sets are updated in the same posted task that delivers the result, so
                // a check started from the callback already sees the new matches.
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        for (DsoDescriptor igDso : ignoreDsoList) {
                            ignoredKeys.add(igDso.getKey());
                        }
                        for (DsoDescriptor mDso : matchedDsos) {
                            matchedKeys.add(mDso.getKey());
                        }
                        if (callback != null) {
                            callback.onSuccess(resultNeedDownloadList);
                        }
                    }
                });
            }
        });
    }

    private void deleteIgnoredDsos(List<DsoDescriptor> ignoreDsoList) {
        for (DsoDescriptor ignore : ignoreDsoList) {
            if (ignore != null && !TextUtils.isEmpty(ignore.getPath())) {
                File file = new File(ignore.getPath());
                if (file.exists()) {
                    DsoUtils.log("delete ignore so: ", ignore.getName());
                    file.delete();
                } else {
                    DsoUtils.log("needn't delete ignore so: not exist: ", ignore.getName());
                }
            }
        }
    }

    /**
     * Tries each preferred ABI in order and returns the first registered descriptor; on a 32-bit
     * device with both ARM ABIs, foo:armeabi-v7a wins over foo:armeabi. Returns null for an empty
     * name or when no ABI matches, including when getAbis yields an empty array.
     */
    public DsoDescriptor findDso(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        DsoDescriptor dso = null;
        String[] abis = getAbis();
        for (String abi : abis) {
            if (!TextUtils.isEmpty(abi)) {
                String key = DsoDescriptor.createKey(name, abi);
                if (dsoMap.containsKey(key)) {
                    dso = dsoMap.get(key);
                    break;
                }
            }
        }
        if (dso == null) {
            DsoUtils.log(name, ", can't find dynamicSo, abis:", Arrays.toString(abis));
        }
        return dso;
    }

    /**
     * Computed once: when ActivityUtils.is64Bit reports true only arm64-v8a is used; otherwise the
     * device's ABI list is filtered to armeabi-v7a then armeabi in that fixed order, whatever
     * order the device gives. Before API 21 the two older CPU_ABI fields are read instead; a
     * device with neither ABI gets an empty array.
     */
    private static String[] getAbis() {
        if (abis == null) {
            if (ActivityUtils.is64Bit()) {
                abis = new String[]{"arm64-v8a"};
            } else {
                List<String> cpuList = Arrays
                        .asList(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI,
                                Build.CPU_ABI2});
                List<String> supportedABIs = new ArrayList<>();
                if (cpuList.contains("armeabi-v7a")) {
                    supportedABIs.add("armeabi-v7a");
                }
                if (cpuList.contains("armeabi")) {
                    supportedABIs.add("armeabi");
                }
                abis = new String[supportedABIs.size()];
                abis = supportedABIs.toArray(abis);
            }
        }
        return abis;
    }

    /**
     * Sets the download directory to the files dir plus "dso" and tries the hook right away; a
     * failure is only recorded, and the check methods retry it.
     */
    private void initSoDir(Context context) {
        if (context == null) {
            return;
        }
        soDir = StringUtils3.concat(context.getFilesDir().getAbsolutePath(), File.separator,
                "dso");
        nativeLibDirAppended = appendNativeLibDir(soDir);
    }

    /**
     * Adds dir to the app class loader's native library search through reflection on the
     * platform's private DexPathList fields. Step one appends it to nativeLibraryDirectories; step
     * two, when nativeLibraryPathElements exists, appends a matching element there too. Returns
     * true only when both steps pass, and each failure sets hookError to a reason or null.
     */
    private boolean appendNativeLibDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            hookError = null;
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hookError = "sdk version error";
            return false;
        }
        Object dexPathList;
        Class dexPathListClass;
        try {
            // Get the PathClassLoader for my application
            ClassLoader pathClassLoader = getClass().getClassLoader();

            // Get the DexPathList for the PathClassLoader
            Field pathListField = Class.forName("dalvik.system.BaseDexClassLoader").getDeclaredField("pathList");
            pathListField.setAccessible(true);
            // pathList is declared on BaseDexClassLoader, so reading it through that class works
            // for the app's loader subclass.
            dexPathList = pathListField.get(pathClassLoader);
            if (dexPathList == null) {
                hookError = "get pathList fail";
                return false;
            }

            // Update the nativeLibraryDirectories list
            dexPathListClass = Class.forName("dalvik.system.DexPathList");
            Field nativeLibrariesField = dexPathListClass.getDeclaredField("nativeLibraryDirectories");
            nativeLibrariesField.setAccessible(true);
            Object nativeLibraries = nativeLibrariesField.get(dexPathList);
            if (nativeLibraries == null) {
                hookError = "get nativeLibraryDirectories fail";
                return false;
            }
            // The field's type differs by platform version: a List is extended in place, while an
            // array is replaced by a longer copy that is written back.
            if (nativeLibraries instanceof List) {
                ((List) nativeLibraries).add(new File(dir));
            } else if (nativeLibraries instanceof File[]) {
                nativeLibraries = appendArrayElement((File[]) nativeLibraries, new File(dir), File.class);
                nativeLibrariesField.set(dexPathList, nativeLibraries);
            } else {
                // Any other field type counts as failure with no reason recorded.
                hookError = null;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hookError = e.getMessage();
            return false;
        }

        // Also append the dir to nativeLibraryPathElements when that field exists
        try {
            // A missing field is not an error: the lookup exception is swallowed, the field stays
            // null and this step is skipped.
            Field nativeLibPathElementsField = null;
            try {
                nativeLibPathElementsField = dexPathListClass.getDeclaredField("nativeLibraryPathElements");
            } catch (Exception e) {
            }
            if (nativeLibPathElementsField != null) {
                nativeLibPathElementsField.setAccessible(true);
                Object elements = nativeLibPathElementsField.get(dexPathList);
                if (elements == null) {
                    hookError = "get nativeLibraryPathElements fail";
                    return false;
                }

                Class elementsClass;
                Object appendElement;
                // The element class depends on the SDK level: from API 26 a NativeLibraryElement
                // built from the directory, before that an Element with the directory, true and no
                // zip or dex file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    elementsClass = Class.forName("dalvik.system.DexPathList$NativeLibraryElement");
                    Constructor appendConstructor = elementsClass.getConstructor(File.class);
                    appendConstructor.setAccessible(true);
                    appendElement = appendConstructor.newInstance(new File(dir));
                } else {
                    elementsClass = Class.forName("dalvik.system.DexPathList$Element");
                    Constructor appendConstructor = elementsClass.getConstructor(File.class,
                            boolean.class, File.class,
                            Class.forName("dalvik.system.DexFile"));
                    appendConstructor.setAccessible(true);
                    appendElement = appendConstructor
                            .newInstance(new File(dir), true, null, null);
                }
                // The new element goes after the existing ones, matching where step one put the
                // directory.
                nativeLibPathElementsField.set(dexPathList,
                        appendArrayElement((Object[]) elements, appendElement, elementsClass));
            }
        } catch (Exception e) {
            e.printStackTrace();
            hookError = e.getMessage();
            return false;
        }

        return true;
    }

    /**
     * Builds a copy one slot longer whose runtime type is an array of elementType, so Field.set
     * accepts it for a field declared with that array type, which a plain Object[] would not
     * satisfy. A null array yields a one-element array, and a null elementType falls back to
     * Object[].
     */
    private static Object[] appendArrayElement(Object[] array, Object element, Class elementType) {
        Object[] newArray;
        if (elementType == null) {
            newArray = new Object[array != null ? array.length + 1 : 1];
        } else {
            newArray = (Object[]) Array
                    .newInstance(elementType, array != null ? array.length + 1 : 1);
        }

        if (array == null) {
            newArray[0] = element;
        } else {
            System.arraycopy(array, 0, newArray, 0, array.length);
            newArray[array.length] = element;
        }
        return newArray;
    }
}
