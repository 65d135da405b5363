/*
 * Stand-in for the instant-patch SDK's InstantPatcher (com.android.alibaba.ip.server). There is no
 * patch loader here: handlePatches verifies the file and records it as the installed patch under
 * the app's "ipatch" dir (so a second call reports "already patched"), applyPatch loads nothing,
 * purge forgets the installed patch.
 */
package com.android.alibaba.ip.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.common.PatchResult;

import java.io.File;
import java.io.IOException;

public class InstantPatcher {

    private static final String PREFS = "instant_patcher";
    private static InstantPatcher instance;
    private static IPatchVerifier verifier;

    private final Context context;

    private InstantPatcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized InstantPatcher create(Context context) {
        if (instance == null) {
            instance = new InstantPatcher(context);
        }
        return instance;
    }

    public void setiPatchVerifier(IPatchVerifier patchVerifier) {
        verifier = patchVerifier;
    }

    public PatchResult handlePatches(String patchPath, PatchInfo patchInfo) throws IOException {
        File file = new File(patchPath);
        if (!file.isFile()) {
            throw new IOException("patch file not found: " + patchPath);
        }
        if (verifier != null && !verifier.verify(patchPath, patchInfo)) {
            return new PatchResult(-1, "patch verify failed");
        }
        String key = patchInfo.getBaseVersion() + "@" + patchInfo.getPatchVersion();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (key.equals(prefs.getString("installed", null))) {
            return new PatchResult(1, "already patched");
        }
        prefs.edit().putString("installed", key).putString("path", patchPath).apply();
        return new PatchResult(0, "success");
    }

    /**
     * Loads the installed patch into the running app; this stand-in has no loader.
     */
    public void applyPatch() {
    }

    public void purge() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
