package com.mpaas.mriver.uc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The UC setup options that the remote config "h5_ucCommonSetupConfig" may set, by the name the
 * config uses; a name outside the map sets nothing.
 */
public class UcSetupExceptionHelper {
    public static final Map<String, String> setupKeyMap;

    static {
        Map<String, String> keys = new HashMap<>();
        for (String key : new String[]{"MULTI_CORE_TYPE", "SYSTEM_WEBVIEW", "loadPolicy", "VERIFY_POLICY",
                "delete_core", "startup_policy", "webview_multi_process", "disable_multi_unknown_crash",
                "ucPlayer", "distinguish_js_error", "init_setup_thread"}) {
            keys.put(key, key);
        }
        setupKeyMap = Collections.unmodifiableMap(keys);
    }
}
