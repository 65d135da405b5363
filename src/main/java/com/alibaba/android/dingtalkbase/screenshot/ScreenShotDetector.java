/*
 * Watches the media store for newly added images and reports the ones that look like a fresh
 * screenshot to a listener on the main thread. startObserving registers one content observer on
 * both the external and internal image URIs. Each change goes to handleUri, which queries the
 * newest image row, and dispatchScreenshot then checks that row's age and name through
 * isRecentScreenshot before posting onScreenshot. stopObserving unregisters the observer and
 * clears the resolver, so any later handleUri call returns early. Feature gates decide whether the
 * query and the dispatch run on a worker thread; asyncMode also requires the image file to exist
 * and be non-empty.
 */
package com.alibaba.android.dingtalkbase.screenshot;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.File;

import taurus.ActivityUtil;
import taurus.AbstractPermissionListener;
import taurus.AppResources;
import taurus.FeatureSwitch3;
import taurus.GaeaFeatureGates;
import taurus.MainThreadHandler;
import taurus.PermissionManager2;
import taurus.TraceUtil;

public class ScreenShotDetector {
    /**
     * Read once in the constructor from a feature gate. When true, dispatching moves to a worker
     * thread and the screenshot check also requires a non-empty file on disk.
     */
    private boolean asyncMode;

    /**
     * Holds the application context rather than the one passed in, so the detector keeps no
     * reference to the caller's context.
     */
    private Context context;

    // 截图的标志
    private String screenshotKeywordJietu;
    /**
     * Second localized keyword loaded from resources. isScreenshotName accepts a path that
     * contains either keyword or the word screenshot.
     */
    private String screenshotKeywordJieping;
    /**
     * String forms of the two image collection URIs, used by handleUri to ignore change
     * notifications from any other URI.
     */
    private static final String externalUriText =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String internalUriText =
            MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString();
    /**
     * Only the display name, file path and add time are read. The add time is in seconds, which is
     * why handleUri divides the clock by 1000.
     */
    private static final String[] queryColumns = {MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED,};

    /**
     * Both keywords and the async gate are read once here, so later changes to resources or the
     * gate do not affect an existing detector.
     */
    public ScreenShotDetector(Context context) {
        this.context = context.getApplicationContext();
        screenshotKeywordJietu = this.context.getResources().getString(AppResources.string.dt_lightapp_screenshot_jietu);
        screenshotKeywordJieping = this.context.getResources().getString(AppResources.string.dt_lightapp_screenshot_jieping);
        asyncMode = GaeaFeatureGates.isScreenshotAsyncEnabled();
    }

    /**
     * May be null, in which case dispatchScreenshot drops detections without reporting them.
     */
    private ScreenshotListener listener = null;
    /**
     * Non-null only between startObserving and stopObserving; handleUri treats null as stopped.
     */
    private ContentResolver resolver = null;
    private ContentObserver observer = null;

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before any detection can happen, because handleUri returns at once while resolver
     * is null.
     */
    public void startObserving() {
        // With no Handler, onChange runs on the thread that delivers the notification rather than
        // on a looper.
        observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, final Uri uri) {
                // When the switch is on, the query runs on a named worker thread; otherwise it
                // runs on the notifying thread.
                if (FeatureSwitch3.isAvailable()){
                    ActivityUtil.getThread("ScreenShotDetector").start("ScreenShotDetector",new Runnable() {
                        @Override
                        public void run() {
                            handleUri(uri);
                        }
                    });

                } else {
                    handleUri(uri);
                }
            }
        };
        this.resolver = context.getContentResolver();

        if (this.resolver != null) {
            try {
                // notifyForDescendants is true, so changes to individual image rows under these
                // base URIs also reach onChange. A registration failure is swallowed and leaves
                // the detector silent.
                resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
                resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, observer);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The do-while(false) lets break jump to the end after finally has closed the cursor; return
     * is used for the checks made before any cursor exists.
     */
    private void handleUri(final Uri uri) {
        do {
            if (resolver == null) {
                return;
            }

            if (uri == null) {
                return;
            }

            // matches treats the URI text as a regular expression, while startsWith accepts item
            // URIs that extend a base URI. A change for any other collection is ignored.
            if (!uri.toString().matches(externalUriText)
                    && !uri.toString().startsWith(externalUriText)
                    && !uri.toString().matches(internalUriText)
                    && !uri.toString().startsWith(internalUriText)) {
                return;
            }

            Cursor cursor = null;

            try {
                // Runs before the query on every change and may prompt the foreground activity for
                // storage read access. The result is not awaited, so the query can still fail and
                // be caught below.
                requestStoragePermission();

                // The sort clause carries a limit, so only the newest row by add time comes back,
                // and that row is treated as the image that caused the change.
                cursor = resolver.query(uri, queryColumns, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");

                if (cursor == null) {
                    break;
                }
                if (!cursor.moveToFirst()) {
                    break;
                }

                //当前获取到的图片文件的可能路径
                final String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                final long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                // DATE_ADDED is in seconds, so the clock is converted to seconds as well; for
                // example, 1000500 ms becomes 1000.
                final long now = System.currentTimeMillis() / 1000;

                // Path and times are copied out before finally closes the cursor, so the worker
                // thread can still use them after the close.
                if (asyncMode) {
                    ActivityUtil.getThread("ScreenShotDetector").start(new Runnable() {
                        @Override
                        public void run() {
                            dispatchScreenshot(path, now, dateAdded);
                        }
                    });
                } else {
                    dispatchScreenshot(path, now, dateAdded);
                }

            } catch (Throwable e) {
                // Any failure is printed and traced, and the cursor is still closed. This includes
                // a missing column, where getColumnIndex gives -1 and the getter throws, and a
                // denied read.
                e.printStackTrace();
                TraceUtil.recordTrace("screenshot", "ScreenShotDetector", CommonUtils.getStackMsg(e));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } while (false);
    }

    /**
     * Runs on the observer thread or a worker thread. The callback is posted to the main thread,
     * so onScreenshot may touch UI.
     */
    private void dispatchScreenshot(final String path, long now, long dateAdded) {
        if (isRecentScreenshot(path, now, dateAdded)) {
            // 确认时间和图片名称后就认为是真的系统截屏
            if (listener != null) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScreenshot(path);
                    }
                });
            }
        }
    }

    /**
     * Clearing resolver also stops any handleUri call that starts afterwards. Calling this again,
     * or before startObserving, does nothing.
     */
    public void stopObserving() {
        if (resolver != null) {
            try {
                resolver.unregisterContentObserver(observer);
            } catch (Throwable ignored) {
            }
            resolver = null;
        }
    }

    /**
     * Asks only when the app is in the foreground with a top activity on API 23 or above, using
     * request code 1 in both branches. Any failure is printed and otherwise ignored.
     */
    private void requestStoragePermission() {
        try {
            boolean needPermission = false;
            final LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (!monitor.isBackground()) {
                final Activity top = monitor.getForegroundTopActivity();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && top != null) {
                    if (FeatureSwitch3.isAvailable()) {
                        PermissionManager2.requestPermissionsWithCallback(top, 1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new AbstractPermissionListener() {
                            @Override
                            public void grant() {

                            }
                        });
                    } else {

                        // In the fallback branch the prompt is shown only when read access is not
                        // already granted.
                        int hasReadStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            needPermission = true;
                        }

                        if (needPermission) {
                            ActivityCompat.requestPermissions(top, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Checks run from cheapest to most costly: an empty path, then the 10-second window, then the
     * name, and only in async mode the file on disk.
     */
    private boolean isRecentScreenshot(final String path, long now, long dateAdded) {
        do {
            if (TextUtils.isEmpty(path)) {
                return false;
            }

            // 确认时间
            if (!isWithinTimeWindow(now, dateAdded)) {
                return false;
            }

            // 确认图片名称
            if (!isScreenshotName(path)) {
                return false;
            }

            if (asyncMode) {
                File file = new File(path);
                // A row whose file is missing or still zero bytes is rejected in async mode.
                return file.exists() && file.length() > 0;
            } else {
                return true;
            }
        } while (false);
    }

    /**
     * 判断路径是否包含screenshot或截图关键字
     */
    private boolean isScreenshotName(final String fileName) {
        // Only the English word is matched case-insensitively; the two localized keywords must
        // match exactly. For example, /DCIM/Screenshots/Screenshot_1.png passes through the
        // lowercased word.
        return fileName.toLowerCase().contains("screenshot") ||
                fileName.contains(screenshotKeywordJieping) ||
                fileName.contains(screenshotKeywordJietu);
    }

    /**
     * Both values are in seconds and the window is symmetric, so an add time slightly ahead of the
     * clock also passes. For example, now=1000 with dateAdded=990 gives 10 and passes, while 989
     * gives 11 and fails.
     */
    private static boolean isWithinTimeWindow(long now, long dateAdded) {
        // 添加时间与当前时间相差不超过10
        return Math.abs(now - dateAdded) <= 10;
    }

    /**
     * Implemented by whoever calls setListener. imagePath is the DATA column value of the matched
     * row.
     */
    public interface ScreenshotListener {
        void onScreenshot(String imagePath);
    }
}
