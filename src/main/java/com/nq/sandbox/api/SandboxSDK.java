/*
 * Gives the host static methods that each fetch the SandboxSdkImpl instance and pass their
 * arguments straight on, so the SDK can be used without holding a reference. The wrappers add
 * generic types to the interface's raw List and Map parameters and build ControlShareData objects
 * from three strings for share control. They keep no state of their own.
 */
package com.nq.sandbox.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.watermark.SandboxSdkImpl;
import com.nq.model.ControlShareData;
import com.nq.sandboxImpl.utils.ILog;

import java.util.List;
import java.util.Map;

/**
 * Static entry point of the sandbox SDK: each call hands on to the single {@link ISandboxSdk}.
 */
public final class SandboxSDK {

    /**
     * Private, so the class is never instantiated; all its members are static.
     */
    private SandboxSDK() {
    }

    /**
     * init and initGlobal both return the implementation's int status unchanged.
     */
    public static int init(Context context) {
        return SandboxSdkImpl.getInstance().init(context);
    }

    public static int initGlobal(Context context) {
        return SandboxSdkImpl.getInstance().initGlobal(context);
    }

    public static void setLogAdapter(ILog log) {
        SandboxSdkImpl.getInstance().setLogAdapter(log);
    }

    public static boolean clearData() {
        return SandboxSdkImpl.getInstance().clearData();
    }

    public static boolean addInnerLinkSchemeWhiteList(List<String> schemes) {
        return SandboxSdkImpl.getInstance().addInnerLinkSchemeWhiteList(schemes);
    }

    public static boolean removeInnerLinkSchemeWhiteList(List<String> schemes) {
        return SandboxSdkImpl.getInstance().removeInnerLinkSchemeWhiteList(schemes);
    }

    /**
     * The interface returns a raw List, so the cast to List<String> is unchecked, and an element
     * that is not a string fails only where it is read.
     */
    @SuppressWarnings("unchecked")
    public static List<String> getInnerLinkSchemeWhiteList() {
        return SandboxSdkImpl.getInstance().getInnerLinkSchemeWhiteList();
    }

    /** The three parts name one share target: package, class and MIME type. */
    public static void addControlShare(String packageName, String className, String mimeType) {
        SandboxSdkImpl.getInstance().addControlShare(shareData(packageName, className, mimeType));
    }

    public static void removeControlShare(String packageName, String className, String mimeType) {
        SandboxSdkImpl.getInstance().removeControlShare(shareData(packageName, className, mimeType));
    }

    /**
     * Builds a fresh object on each call. An add and a remove with the same three strings
     * therefore produce equal text forms, for example package com.example.app, class null and MIME
     * type text/plain in both.
     */
    private static ControlShareData shareData(String packageName, String className, String mimeType) {
        ControlShareData data = new ControlShareData();
        data.packageName = packageName;
        data.className = className;
        data.mimeType = mimeType;
        return data;
    }

    /**
     * The map is handed on as is; this wrapper neither copies nor checks it.
     */
    public static void setEncryptPath(Map<String, List<String>> paths) {
        SandboxSdkImpl.getInstance().setEncryptPath(paths);
    }

    public static void setLocalScreenShotPolicy(int status) {
        SandboxSdkImpl.getInstance().setLocalScreenShotPolicy(status);
    }

    /**
     * Hands the given activity on to ddRequestForbidScreenShot.
     */
    public static void ddRequestScreenShot(Activity activity) {
        SandboxSdkImpl.getInstance().ddRequestForbidScreenShot(activity);
    }

    public static void resetScreenShotPolicy() {
        SandboxSdkImpl.getInstance().resetScreenShotPolicy();
    }

    public static void ddRequestUseCamera() {
        SandboxSdkImpl.getInstance().ddRequestUseCamera();
    }

    public static void resetCameraPolicy() {
        SandboxSdkImpl.getInstance().resetCameraPolicy();
    }

    public static String getH5WatermarkConfig(String watermarkJson) {
        return SandboxSdkImpl.getInstance().getH5WatermarkConfig(watermarkJson);
    }

    public static boolean addWatermark(View view, int color, int fontSize, String text) {
        return SandboxSdkImpl.getInstance().addWatermark(view, color, fontSize, text);
    }

    public static boolean addImageViewWatermark(ImageView imageView, int width, int height) {
        return SandboxSdkImpl.getInstance().addImageViewWatermark(imageView, width, height);
    }
}
