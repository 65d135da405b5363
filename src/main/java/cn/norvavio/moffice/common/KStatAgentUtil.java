package cn.norvavio.moffice.common;

import android.app.Application;
import android.text.TextUtils;

import cn.norvavio.moffice.common.statistics.InitAppParams;
import cn.norvavio.moffice.common.statistics.KStatEvent;
import cn.norvavio.moffice.common.statistics.KStatEventSender;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The document plug-in's statistics events, sent through KStatEventSender.
 */
public final class KStatAgentUtil {

    private static final KStatEventSender SENDER = new KStatEventSender();

    private KStatAgentUtil() {
    }

    /**
     * An uncaught exception while the file at path was open: its class and message, and the
     * file's type (its extension).
     */
    public static void eventRuntimeException(String path, Throwable throwable) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(path)) {
            int dot = path.lastIndexOf('.');
            params.put("file_type", dot >= 0 ? path.substring(dot + 1).toLowerCase() : "");
        }
        if (throwable != null) {
            params.put("exception", throwable.getClass().getName());
            params.put("message", String.valueOf(throwable.getMessage()));
        }
        SENDER.eventNormal(new KStatEvent("lite_runtime_exception", params));
    }

    /** Starts the statistics of the plug-in for this application; accountId may be null. */
    public static void init(Application application, String accountId) {
        SENDER.init(application, new InitAppParams(accountId, null, CustomAppConfig.isDebugLogWork()));
    }

    public static void eventAppActive() {
        SENDER.customizeAppActive();
    }

    /** A document was asked to open: its type, who asked, whether the full office app is installed. */
    public static void eventOpenDocument(String type, String caller, String path, boolean success, boolean officeInstalled) {
        Map<String, String> params = new HashMap<>();
        params.put("file_type", type);
        params.put("caller", caller == null ? "" : caller);
        params.put("file_ext", fileType(path));
        params.put("success", String.valueOf(success));
        params.put("moffice_installed", String.valueOf(officeInstalled));
        SENDER.eventNormal(new KStatEvent("lite_openfile", params));
    }

    /** How the open of the file at path ended: error null for success. */
    public static void eventOpenResult(String path, Throwable error) {
        Map<String, String> params = new HashMap<>();
        params.put("file_type", fileType(path));
        params.put("result", error == null ? "success" : "fail");
        if (error != null) {
            params.put("exception", error.getClass().getName());
            params.put("message", String.valueOf(error.getMessage()));
        }
        SENDER.eventNormal(new KStatEvent("lite_open_result", params));
    }

    public static void onResume(String path, String activityName) {
        SENDER.eventOnResume(pageEvent("lite_page_resume", path, activityName));
    }

    public static void onPause(String path, String activityName) {
        SENDER.eventOnPause(pageEvent("lite_page_pause", path, activityName));
    }

    private static KStatEvent pageEvent(String name, String path, String activityName) {
        Map<String, String> params = new HashMap<>();
        params.put("activity_name", activityName);
        params.put("file_type", fileType(path));
        return new KStatEvent(name, params);
    }

    private static String fileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1).toLowerCase() : "";
    }
}
