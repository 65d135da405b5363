package com.alibaba.lightapp.runtime.dinamicx;

import android.app.Application;

/**
 * Process-wide setup of the DinamicX (card template) layer: done once, before the first engine is
 * built; later calls do nothing.
 */
public class RuntimeDinamicX {
    private static final String TAG = "RuntimeDinamicX";

    private static volatile Application sApplication;

    public static synchronized void init(Application application) {
        if (sApplication != null || application == null) {
            return;
        }
        sApplication = application;
        DXLogger.trace(TAG, "init");
    }
}
