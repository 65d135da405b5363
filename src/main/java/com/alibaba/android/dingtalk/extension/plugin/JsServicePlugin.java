package com.alibaba.android.dingtalk.extension.plugin;

import com.alibaba.android.dingtalk.extension.js.JsModule;
import com.alibaba.android.dingtalk.extension.js.JsSubject;

import java.util.HashMap;
import java.util.Map;

import taurus.BundleContext2;

/**
 * A bundle's JS apis. initJsModules registers each api's module with registerJsApi; it runs on the
 * first lookup. The bundle is the one BundleManager finds for the plugin's class.
 */
public abstract class JsServicePlugin {

    private final Map<String, JsModule> jsModules = new HashMap<>();
    private boolean modulesReady;
    private final Map<String, JsSubject> jsSubjects = new HashMap<>();
    private boolean subjectsReady;
    private BundleContext2 bundle;
    private OnStartActivityListener onStartActivityListener;

    public abstract void initJsModules();

    public abstract void initJsSubjects();

    public abstract void onDestroy();

    protected void registerJsApi(String api, JsModule module) {
        jsModules.put(api, module);
    }

    public synchronized JsModule getJsModule(String api) {
        if (!modulesReady) {
            modulesReady = true;
            initJsModules();
        }
        return jsModules.get(api);
    }

    protected void registerJsSubject(JsSubject subject) {
        jsSubjects.put(subject.getSubjectId(), subject);
    }

    public synchronized JsSubject getJsSubject(String subjectId) {
        if (!subjectsReady) {
            subjectsReady = true;
            initJsSubjects();
        }
        return jsSubjects.get(subjectId);
    }

    /**
     * The module that waits for the result of the activity started with requestCode, or null.
     */
    public synchronized JsModule getJsModuleForActivityResult(int requestCode) {
        for (JsModule module : jsModules.values()) {
            if (module.hasActivityResultResponse(requestCode)) {
                return module;
            }
        }
        return null;
    }

    public void setBundle(BundleContext2 bundle) {
        this.bundle = bundle;
    }

    public String getBundleId() {
        return bundle == null ? null : bundle.getBundleId();
    }

    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.onStartActivityListener = listener;
    }

    public OnStartActivityListener getOnStartActivityListener() {
        return onStartActivityListener;
    }

    /**
     * Told when a module starts an activity for a result, so the host can hand the result back.
     */
    public interface OnStartActivityListener {
        void onStartActivityForResult(int requestCode);
    }
}
