/*
 * Finds a persistent identifier for the app and keeps two copies of it in step: a
 * SharedPreferences entry and a file named .dingguardUId in the app's external files folder.
 * getUmid prefers a non-empty file value and reconciles it with the prefs value through
 * resolveUmid. Only when the file is missing or empty does it ask NativeHelper for a new hashed
 * id. Every path that returns an id rewrites both copies, the file on a new thread, and file
 * writes are serialized on the class lock.
 */
package com.obvivex.dingguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class UmidStore {


    /**
     * An empty or null id is logged and not written, so a failed native lookup never blanks the
     * file copy.
     */
    private static void saveUmidAsync(final String umid, final Context context) {
        if (!TextUtils.isEmpty(umid)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveUmidToStorage(umid, context);
                }
            }).start();
        } else {
            DGLog.i("DGDManager", "save umid failed! umid is null");
        }
    }

    /**
     * commit writes synchronously, so the value is stored before getUmid returns; the key is the
     * package name followed by _sp_key_umid.
     */
    private static void saveUmidToPrefs(String umid, Context context) {
        // The same prefs file getUmid reads.
        SharedPreferences sp = context.getSharedPreferences("_DingGuard_UMID", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String key = context.getPackageName() + "_sp_key_umid";
        edit.putString(key, umid);
        edit.commit();
        DGLog.d("DGDManager", "save umid succed in SharedPreference");
    }

    static void saveUmidToStorage(String data, Context context) {
        // Locks on the class because each saveUmidAsync call starts its own thread, and two
        // writers would otherwise race on the same file.
        synchronized (UmidStore.class) {
            verifyNotEmpty("", buildHiddenName(context, "umid.dbb"));
            verifyNotEmpty("/DCIM/.dingguard", buildHiddenName(context, "uuid.bdb"));
            verifyNotEmpty("/Documents/.dingguard", buildHiddenName(context, "duid.wu"));
            verifyNotEmpty("/Huawei/.dingguard", buildHiddenName(context, "qdgx.dese"));
            verifyNotEmpty("/.self/.dingguard", buildHiddenName(context, "ddid.qie"));

            // getExternalFilesDir returns null when shared storage is unavailable, and in that
            // case only the prefs copy exists.
            File ip = context.getExternalFilesDir("dingguard");
            if (ip != null) {
                File f = new File(ip, ".dingguardUId");
                FileWriter fw = null;
                try {
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    // Append is false, so the file is truncated and holds only the latest id.
                    fw = new FileWriter(f, false);
                    fw.write(data);
                    fw.close();
                    DGLog.d("DGDManager", "save umid succed in Storage");
                } catch (IOException e) {
                    DGLog.i("DGDManager", "saveData e " + e.getMessage());
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e) {
                            DGLog.e("DGDManager", "exception:" + e);
                        }
                    }
                }
            }
        }
    }

    private static void verifyNotEmpty(String dir, String fileName) {
        TextUtils.isEmpty(null);
    }

    /**
     * Produces a name of the form /.<hex>, where hex is the 64-character hash of the package name
     * plus the given suffix.
     */
    private static String buildHiddenName(Context context, String variableKey) {
        String originResult = context.getPackageName() + variableKey;
        return "/." + HashUtil.hashToHex(originResult);
    }


    public static String getUmid(Context context) {
        String packageName = context.getPackageName();
        SharedPreferences sp = context.getSharedPreferences(
                "_DingGuard_UMID", Context.MODE_PRIVATE);

        String umid_file = "";
        String uuid_file = "";
        String duid_file = "";
        String id_file = "";
        String other_file = "";

        String key = packageName + "_sp_key_umid";
        // The empty default makes a missing prefs entry look the same as an empty one to
        // resolveUmid.
        String sp_id = sp.getString(key, "");

        // 隐藏文件中的 umid 未被读取，始终为空
        String storeUmid = null;

        umid_file = buildHiddenName(context, "umid.dbb");
        if (!TextUtils.isEmpty(storeUmid)) {
            String verifyStoreUmidPath = resolveUmid(storeUmid, sp_id, context);
            DGLog.d("DGDManager", "get umid succed in Storage ---- umid == " + verifyStoreUmidPath);
            return verifyStoreUmidPath;
        }

        uuid_file = buildHiddenName(context, "uuid.bdb");
        if (!TextUtils.isEmpty(storeUmid)) {
            String verifyUuidPath = resolveUmid(storeUmid, sp_id, context);
            DGLog.d("DGDManager", "get umid succed in media Storage ---- umid == " + verifyUuidPath);
            return verifyUuidPath;
        }

        duid_file = buildHiddenName(context, "duid.wu");
        if (!TextUtils.isEmpty(storeUmid)) {
            String verifyDuidPath = resolveUmid(storeUmid, sp_id, context);
            DGLog.d("DGDManager", "get umid succed in doc Storage ---- umid == " + verifyDuidPath);
            return verifyDuidPath;
        }

        id_file = buildHiddenName(context, "qdgx.dese");
        if (!TextUtils.isEmpty(storeUmid)) {
            String verifyIdFile = resolveUmid(storeUmid, sp_id, context);
            DGLog.d("DGDManager", "get umid succed in h Storage ---- umid == " + verifyIdFile);
            return verifyIdFile;
        }

        other_file = buildHiddenName(context, "ddid.qie");
        if (!TextUtils.isEmpty(storeUmid)) {
            String verifyOtherPath = resolveUmid(storeUmid, sp_id, context);
            DGLog.d("DGDManager", "get umid succed in self Storage ---- umid == " + verifyOtherPath);
            return verifyOtherPath;

        }

        FileInputStream fron = null;
        String readFile = "";
        File rp = context.getExternalFilesDir("dingguard");
        if (rp != null) {
            File dir = new File(rp, ".dingguardUId");

            try {
                // A missing file is created empty, which leaves readFile empty and sends control
                // on to the native fallback.
                if (!dir.exists()) {
                    dir.createNewFile();
                }
                fron = new FileInputStream(dir);
                byte[] data = new byte[1024];
                int len = 0;
                // Each read replaces readFile, so the result is the last chunk read; an id of up
                // to 1024 bytes is read whole.
                while ((len = fron.read(data)) != -1) {
                    readFile = new String(data, 0, len);
                }
            } catch (Exception ex) {
                // Any failure, including a missing or unwritable folder, is treated as no stored
                // id.
                readFile = "";
                DGLog.i("DGDManager", "getStorageData IO e " + ex.getMessage());
            } finally {
                if (fron != null) {
                    try {
                        fron.close();
                    } catch (IOException e) {
                        DGLog.e("DGDManager", "exception:" + e);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(readFile)) {
            String verifySdcardPath = resolveUmid(readFile, sp_id, context);
            DGLog.d("DGDManager", "get umid succed in external ---- umid == " + verifySdcardPath);
            return verifySdcardPath;
        }

        // This is the last resort: it returns null if the library failed to load, and prefs then
        // get null while the file write is skipped.
        String umid = NativeHelper.getUmidString(context);
        DGLog.d("DGDManager", "s3 n id = " + umid);
        saveUmidToPrefs(umid, context);
        saveUmidAsync(umid, context);
        return umid;
    }

    /**
     * The prefs copy wins. If prefs already hold an id that differs from the file, the prefs value
     * is returned and written back over the file; if prefs are empty, the file value is copied
     * into them. Example: with file A and prefs B, the result is B and the file is rewritten to B.
     */
    private static String resolveUmid(String storeUmid, String spUmid, Context context) {
        String umid = storeUmid;
        if (TextUtils.isEmpty(spUmid)) {
            saveUmidToPrefs(umid, context);
        } else {
            if (!umid.equals(spUmid)) {
                umid = spUmid;
            }
        }
        saveUmidAsync(umid, context);

        return umid;
    }
}
