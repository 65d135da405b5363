/*
 * Hosts the full-screen location-sharing view and, when no share is running yet, starts one. The
 * view's map screenshot is cropped to a 200 dp band, saved, and uploaded, and the media id is
 * passed to LocationShareManager.createSession. A null screenshot, an unusable crop or a failed
 * upload creates the session without an image. Minimizing, or pressing back with location services
 * on, moves the share to the mini floating window once overlay permission is granted. Each resume
 * checks location services, and destroy leaves the session if they are still off.
 */
package com.alibaba.android.dingtalkim.chat.gis;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.upload.UploadParams;

import java.util.UUID;

import taurus.ActivityUtils;
import taurus.ConversationSessionManager;
import taurus.FileNameUtils;
import taurus.FullFloatWindowView;
import taurus.GisFloatWindowManager;
import taurus.ImageSaver;
import taurus.LocationShareManager;
import taurus.Logger;
import taurus.MapScreenshotListener;
import taurus.OverlayPermissionHelper;
import taurus.PermissionCallbacks;
import taurus.ResourceIds;
import taurus.UploadCallback2;
import taurus.UploadManager2;
import taurus.UploadResult2;
import taurus.UserTracker;

/**
 * 位置共享主页面
 */
public class ShareLocationActivity extends DingtalkBaseActivity {

    private static final String TAG = "ShareLocationActivity";
    private AbstractFloatContentView floatContentView;
    private DDAppCompatAlertDialog.Builder locationDialogBuilder;
    private boolean pendingWindowPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and captured by every callback below.
        final Conversation conversation = ConversationSessionManager.getInstance().getConversation();
        floatContentView = new FullFloatWindowView(this);
        setContentView(floatContentView.getRootView());
        floatContentView.onShow();
        setupImmersiveStatusBar();
        floatContentView.setActionListener(new AbstractFloatContentView.FloatContentListener() {
            @Override
            public void onFinish() {
                // 结束位置共享
                UserTracker.getInstance().ctrlClicked("Button-share_location_fullscreen_terminate_click");
                // Ending is confirmed through the float window manager's dialog rather than
                // directly.
                GisFloatWindowManager.getInstance().showFinishDialog();
            }

            @Override
            public void onMinimize() {
                // 最小化Mini位置共享
                UserTracker.getInstance().ctrlClicked("Button-share_location_fullscreen_minimum_click");
                requestWindowPermission();
            }

            @Override
            public void onExpand() {

            }
        });
        // When a share is already running, the view only joins it; no screenshot is awaited and no
        // new session is created.
        if (LocationShareManager.getInstance().isSharing()) {
            Logger.info(TAG, "has share location, join it...");
            return;
        }
        floatContentView.onDataChanged(new MapScreenshotListener() {
            @Override
            public void onScreenshot(final Bitmap bitmap) {
                // Even when the activity is gone, the session is still created, just without an
                // image.
                if (!ActivityUtils.isActivityAlive(ShareLocationActivity.this)) {
                    Logger.info(TAG, "activity not active");
                    LocationShareManager.getInstance().createSession(ShareLocationActivity.this, conversation, null);
                    return;
                }
                // Cropping, saving and starting the upload run on a separate thread.
                ActivityUtils.createThread(TAG).start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (bitmap == null) {
                                LocationShareManager.getInstance().createSession(ShareLocationActivity.this, conversation, null);
                                return;
                            }
                            final String path = saveCroppedBitmap(bitmap);
                            // An empty path falls back to a session without an image.
                            if (TextUtils.isEmpty(path)) {
                                LocationShareManager.getInstance().createSession(ShareLocationActivity.this, conversation, null);
                                return;
                            }
                            Logger.info(TAG, "path:", path);
                            final UploadParams uploadParams = new UploadParams();
                            uploadParams.setFilePath(path);
                            uploadParams.setBizType("sharelocation");
                            UploadManager2.getInstance().doUploadFile(uploadParams, new UploadCallback2<UploadResult2>() {
                                @Override
                                public void onProgress(long current, long total, int percent) {

                                }

                                @Override
                                public void onSuccess(UploadResult2 result) {
                                    onUploadResult(result);
                                }

                                public void onUploadResult(UploadResult2 result) {
                                    // A null result is only logged.
                                    if (result == null) {
                                        Logger.info(TAG, "upload response is null!");
                                        return;
                                    }
                                    String mediaId = result.getMediaId();
                                    Logger.info(TAG, "mediaId:", mediaId);
                                    if (conversation != null) {
                                        LocationShareManager.getInstance().createSession(ShareLocationActivity.this, conversation, mediaId);
                                    }
                                    // The local file is deleted once its media id has been handed
                                    // on.
                                    FileNameUtils.deleteFile(path);
                                }

                                @Override
                                public void onException(int code, String reason) {
                                    Logger.info(TAG, "upload fail, code:", code, ", reason:", reason);
                                    // A failed upload still deletes the file and falls back to a
                                    // session without an image.
                                    FileNameUtils.deleteFile(path);
                                    LocationShareManager.getInstance().createSession(ShareLocationActivity.this, conversation, null);
                                }
                            });
                        } catch (Throwable ex) {
                            // Errors thrown while cropping, saving or starting the upload are only
                            // logged here.
                            Logger.info(TAG, "upload error:", ex.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 截取地图截图中间200dp高的区域并保存为图片，返回保存路径
     */
    private String saveCroppedBitmap(Bitmap bitmap) {
        // Example: at 3x density needHeight is 600 px, so a 1920 px tall screenshot is cut from
        // row (1920-600)>>1 = 660 to row 1259 at full width. Anything shorter returns "", which
        // the caller treats as no image.
        int needHeight = ActivityUtils.dpToPx(null, 200);
        if (bitmap.getHeight() < needHeight) {
            Logger.info(TAG, "height illegal, bitmap height:", bitmap.getHeight(), ", need height:", needHeight);
            return "";
        }
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - needHeight) >> 1, bitmap.getWidth(), needHeight);
        String path = ImageSaver.save(newBitmap, UUID.randomUUID().toString() + ".jpg");
        // Unless the switch forbids it, both bitmaps are recycled after saving, so neither is
        // usable afterwards.
        if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
            bitmap.recycle();
            newBitmap.recycle();
        }
        return path;
    }

    private void requestWindowPermission() {
        if (!OverlayPermissionHelper.hasOverlayPermission(this)) {
            // Once set, this stays true for the activity's life, so onDestroy asks for the
            // permission again.
            pendingWindowPermission = true;
            OverlayPermissionHelper.requestOverlayPermission(this, new PermissionCallbacks.OverlayPermissionListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // The mini window is shown only after permission is granted; a refusal is
                        // only logged.
                        GisFloatWindowManager.getInstance().showMini();
                    } else {
                        Logger.info(TAG, "forbid window permission!");
                    }
                }
            });
        } else {
            GisFloatWindowManager.getInstance().showMini();
        }
    }

    private void requestForegroundWindowPermission() {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // This activity is being destroyed, so the request goes to whatever activity is on top,
        // and a null top means no request. Its result is ignored.
        Activity activity = monitor.getForegroundTopActivity();
        if (activity == null) {
            return;
        }
        OverlayPermissionHelper.requestOverlayPermission(activity, null);
    }

    private void checkLocationService() {
        if (!ActivityUtils.isLocationEnabled()) {
            // The dialog builder is created once and reused on later resumes.
            if (locationDialogBuilder == null) {
                buildLocationServiceDialog();
            }
            showLocationServiceDialog();
        }
    }

    private void buildLocationServiceDialog() {
        locationDialogBuilder = new DDAppCompatAlertDialog.Builder(this);
        locationDialogBuilder.setMessage(ResourceIds.AltStringIds.at_enable_location_services_on_your_phone)
                .setCancelable(false)
                .setNegativeButton(ResourceIds.AltStringIds.dt_common_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Cancel closes the sharing page; the dialog itself is not
                                // cancelable, so the user must pick a button.
                                finish();
                            }
                        })
                .setPositiveButton(ResourceIds.AltStringIds.at_settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system location settings, and onResume checks again on
                                // return.
                                ActivityUtils.openLocationSettings(ShareLocationActivity.this);
                            }
                        });
    }

    private void showLocationServiceDialog() {
        if (locationDialogBuilder != null && !locationDialogBuilder.isShowing()) {
            locationDialogBuilder.create().show();
        }
    }

    private void dismissLocationServiceDialog() {
        if (locationDialogBuilder != null && locationDialogBuilder.isShowing()) {
            // The builder is dropped only when it was showing, so the next check builds a fresh
            // one.
            locationDialogBuilder.dismiss();
            locationDialogBuilder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from location settings.
        checkLocationService();
    }

    @Override
    public void onDestroy() {
        floatContentView.onHide();
        dismissLocationServiceDialog();
        // Leaving the session happens only when location services are still off at destroy time.
        if (!ActivityUtils.isLocationEnabled()) {
            GisFloatWindowManager.getInstance().leaveSession();
        }
        super.onDestroy();
        // Asked after super.onDestroy so that the request goes to the activity now on top.
        if (pendingWindowPermission) {
            this.requestForegroundWindowPermission();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ActivityUtils.isLocationEnabled()) {
            // With location on, going back minimizes the share into the mini window instead of
            // ending it.
            requestWindowPermission();
        }
    }
}
