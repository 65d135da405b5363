package cn.norvavio.moffice.common;

import android.text.TextUtils;

import cn.norvavio.moffice.common.statistics.KStatEvent;
import cn.norvavio.moffice.common.statistics.KStatEventSender;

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
}
