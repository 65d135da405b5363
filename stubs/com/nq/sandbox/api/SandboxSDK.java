// Plain stand-in for the NQ sandbox engine's static entry point (com.nq.sandbox.api.SandboxSDK),
// which no registry serves and whose native engine is not here. It keeps what the host sets
// (link scheme white list, shared-content controls, encrypted paths, screenshot and camera
// policies) in memory and reads it back; watermarks are not drawn.
package com.nq.sandbox.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nq.sandboxImpl.utils.ILog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SandboxSDK {

    private static final String TAG = "SandboxSDK";

    private static Context appContext;
    private static ILog logAdapter;
    private static final Set<String> innerLinkSchemes = new LinkedHashSet<String>();
    private static final Map<String, String[]> controlShares = new HashMap<String, String[]>();
    private static final Map<String, List<String>> encryptPaths = new HashMap<String, List<String>>();
    /** 0 allows screenshots; the host's local policy and a host request can each forbid them. */
    private static int localScreenShotPolicy;
    private static boolean screenShotRequested;
    private static boolean cameraRequested;

    private SandboxSDK() {
    }

    private static void log(String msg) {
        ILog log = logAdapter;
        if (log != null) {
            log.d(TAG, msg);
        }
    }

    /** Keeps the application context; 0 on success, -1 without a context. */
    public static synchronized int init(Context context) {
        if (context == null) {
            return -1;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        log("init");
        return 0;
    }

    public static synchronized int initGlobal(Context context) {
        return init(context);
    }

    public static synchronized void setLogAdapter(ILog log) {
        logAdapter = log;
    }

    /** Forgets everything the host set. */
    public static synchronized boolean clearData() {
        innerLinkSchemes.clear();
        controlShares.clear();
        encryptPaths.clear();
        localScreenShotPolicy = 0;
        screenShotRequested = false;
        cameraRequested = false;
        log("clearData");
        return true;
    }

    public static synchronized boolean addInnerLinkSchemeWhiteList(List<String> schemes) {
        if (schemes == null) {
            return false;
        }
        innerLinkSchemes.addAll(schemes);
        return true;
    }

    public static synchronized boolean removeInnerLinkSchemeWhiteList(List<String> schemes) {
        if (schemes == null) {
            return false;
        }
        return innerLinkSchemes.removeAll(schemes);
    }

    public static synchronized List<String> getInnerLinkSchemeWhiteList() {
        return new ArrayList<String>(innerLinkSchemes);
    }

    public static synchronized void addControlShare(String mode, String extractUrl, String buildHashUrl) {
        controlShares.put(mode, new String[]{extractUrl, buildHashUrl});
    }

    public static synchronized void removeControlShare(String mode, String extractUrl, String buildHashUrl) {
        controlShares.remove(mode);
    }

    public static synchronized void setEncryptPath(Map<String, List<String>> paths) {
        encryptPaths.clear();
        if (paths != null) {
            encryptPaths.putAll(paths);
        }
    }

    public static synchronized void setLocalScreenShotPolicy(int status) {
        localScreenShotPolicy = status;
    }

    public static synchronized void ddRequestScreenShot(Activity activity) {
        screenShotRequested = true;
        log("screenshot forbidden for " + activity);
    }

    public static synchronized void resetScreenShotPolicy() {
        screenShotRequested = false;
        localScreenShotPolicy = 0;
    }

    public static synchronized void ddRequestUseCamera() {
        cameraRequested = true;
    }

    public static synchronized void resetCameraPolicy() {
        cameraRequested = false;
    }

    /** The watermark config the host passed, handed back unchanged for the page to apply. */
    public static String getH5WatermarkConfig(String watermarkJson) {
        return watermarkJson;
    }

    /** Watermarks are drawn by the engine, which is not here; the view is left as it is. */
    public static boolean addWatermark(View view, int color, int fontSize, String text) {
        log("watermark not drawn: " + text);
        return false;
    }

    public static boolean addImageViewWatermark(ImageView imageView, int width, int height) {
        log("image watermark not drawn");
        return false;
    }
}
