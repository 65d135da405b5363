/*
 * Declares the sandbox SDK operations a host reaches through SandboxSDK: start-up, exit and
 * clearing data, camera and screen-shot policy requests and resets, encrypted paths, watermark
 * setup and drawing, the inner-link scheme white list and share-target control. Several parameters
 * use raw List and Map types, so only callers such as SandboxSDK's typed wrappers fix the element
 * types.
 */
package com.nq.sandbox.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nq.model.ControlShareData;
import com.nq.sandboxImpl.utils.ILog;

import java.util.List;
import java.util.Map;

/**
 * What the sandbox SDK offers its host app: start-up and exit, policy resets, watermarks,
 * encrypted paths, link white lists and share control.
 */
public interface ISandboxSdk {

    int init(Context context);

    int initGlobal(Context context);

    void onAppExit();

    void sendResetCipherBroadCast(Context context);

    boolean clearData();

    void setLogAdapter(ILog adapter);

    void resetCameraPolicy();

    void resetScreenShotPolicy();

    void ddRequestUseCamera();

    void ddRequestForbidScreenShot(Activity activity);

    void setEncryptPath(Map encryPathMap);

    void setLocalScreenShotPolicy(int policy);

    String getH5WatermarkConfig(String appKey);

    boolean addImageViewWatermark(ImageView imgWaremarkView, int watermarkShowDensity, int fontColor);

    boolean addWatermark(View warmarkView, int watermarkShowDensity, int fontColor, String fontStyle);

    /**
     * Takes the watermark policy and the user identity in one call. The parameter names mirror the
     * fields of WatermarkConfig and DeviceInfo.
     */
    void setWatermarkConfigAndDeviceInfo(int watermarkStatus, int contentStatus,
                                         int[] contentType, String contentCustom,
                                         int watermarkShowDensity,
                                         int fontSize, int fontColor, int fontDiaphaneity,
                                         int fontStyle, String watermarkStyle,
                                         boolean openFbImageMimeType, List viewPropertyList, String loginId,
                                         String name, String email, String mobile);

    boolean addInnerLinkSchemeWhiteList(List permittedSchemeName);

    List getInnerLinkSchemeWhiteList();

    boolean removeInnerLinkSchemeWhiteList(List permittedSchemeName);

    /**
     * Share targets are passed as ControlShareData, whose text form lists package, class and MIME
     * type.
     */
    void addControlShare(ControlShareData controlShareData);

    void removeControlShare(ControlShareData controlShareData);
}
