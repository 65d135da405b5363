package sandbox.core.util.common;

import android.content.Context;

import app.watermark.SandboxConfigManager;
import app.watermark.SandboxSdkImpl;

import com.nq.model.PageConfig;
import com.nq.model.SandboxConfig;
import com.nq.model.WatermarkConfig;
import com.nq.model.WrappingConfig;
import com.obvivex.emmsdk.component.mam.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the sandbox policy config (the EMM's wrapping config JSON: androidWrappConf with its
 * watermark section) and reloads it when the policy changes: each load task the SDK registers
 * runs again on its own thread.
 */
public class ConfigParser {

    private static final List<Runnable> sLoadTasks = new CopyOnWriteArrayList<Runnable>();

    /** Registers a task that loads the policy config and applies it. */
    public static void addLoadTask(Runnable task) {
        if (task != null && !sLoadTasks.contains(task)) {
            sLoadTasks.add(task);
        }
    }

    /**
     * Fetches the policy again once the SDK has started (SandboxConfigManager.loadOnLineConfig),
     * and runs every registered load task again, each on a new thread.
     */
    public static void reload() {
        Logger2.log("ConfigParser", "===reload=== tasks: " + sLoadTasks.size());
        Context context = SandboxSdkImpl.getAppContext();
        if (context != null) {
            SandboxConfigManager.loadOnLineConfig(context);
        }
        for (Runnable task : sLoadTasks) {
            new Thread(task).start();
        }
    }

    /**
     * The policy in config. A missing androidWrappConf leaves both wrapConfig and watermarkConf
     * null; a missing enableApp counts as enabled (1).
     */
    public static SandboxConfig parse(String config) throws JSONException {
        JSONObject root = new JSONObject(config);
        SandboxConfig sandboxConfig = new SandboxConfig();
        sandboxConfig.clearData = root.optString("clearData", "");
        sandboxConfig.enableApp = root.optInt("enableApp", 1);
        JSONObject wrap = root.optJSONObject("androidWrappConf");
        if (wrap != null) {
            WrappingConfig wrappingConfig = new WrappingConfig();
            wrappingConfig.bluetooth = wrap.optString("bluetooth", null);
            wrappingConfig.camera = wrap.optString("camera", null);
            wrappingConfig.microphone = wrap.optString("microphone", null);
            wrappingConfig.screenShot = wrap.optString("screenShot", null);
            wrappingConfig.openIn = wrap.optString("openIn", null);
            wrappingConfig.past = wrap.optInt("past", 2);
            sandboxConfig.wrapConfig = wrappingConfig;
            JSONObject watermark = wrap.optJSONObject("watermark");
            if (watermark != null) {
                sandboxConfig.watermarkConf = parseWatermark(watermark);
            }
        }
        return sandboxConfig;
    }

    /** The watermark section of config, for a web page to draw; null when there is none. */
    public static JSONObject parseConfig(String config) throws JSONException {
        JSONObject wrap = new JSONObject(config).optJSONObject("androidWrappConf");
        return wrap == null ? null : wrap.optJSONObject("watermark");
    }

    /** Deletes what the app stored: its files, caches, databases and preferences. */
    public static void clearAppData(Context context) {
        if (context == null) {
            return;
        }
        File dataDir = context.getFilesDir().getParentFile();
        Logger2.log("ConfigParser", "===clearAppData=== " + dataDir);
        for (String name : new String[]{"files", "cache", "databases", "shared_prefs", "app_webview"}) {
            FileUtil.clearDirectory(new File(dataDir, name));
        }
        FileUtil.clearDirectory(context.getExternalCacheDir());
    }

    private static WatermarkConfig parseWatermark(JSONObject json) {
        WatermarkConfig config = new WatermarkConfig();
        config.watermarkStatus = json.optInt("watermarkStatus");
        JSONArray types = json.optJSONArray("contentType");
        if (types != null) {
            config.contentType = new int[types.length()];
            for (int i = 0; i < types.length(); i++) {
                config.contentType[i] = types.optInt(i);
            }
        }
        config.contentCustom = json.optString("contentCustom", null);
        config.watermarkShowDensity = json.optInt("watermarkShowDensity");
        config.fontSize = json.optInt("fontSize");
        config.fontColor = json.optInt("fontColor");
        config.fontDiaphaneity = json.optInt("fontDiaphaneity");
        config.fontStyle = json.optInt("fontStyle");
        config.watermarkStyle = json.optString("watermarkStyle", null);
        config.position = json.optString("position", null);
        JSONArray pages = json.optJSONArray("targetPages");
        if (pages != null) {
            config.targetPages = new ArrayList<PageConfig>();
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.optJSONObject(i);
                if (page != null) {
                    PageConfig pageConfig = new PageConfig();
                    pageConfig.name = page.optString("name", null);
                    pageConfig.value = page.optString("value", null);
                    config.targetPages.add(pageConfig);
                }
            }
        }
        return config;
    }
}
