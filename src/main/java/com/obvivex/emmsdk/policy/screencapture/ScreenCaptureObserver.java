/*
 * Registers at most one media-store observer, and each change notification makes it find and
 * delete one image: the newest one whose path contains the screenshot pattern and that was added
 * since observing began. startObserving and stopObserving share the static observer under the
 * class lock, so a second start does nothing until stop clears it.
 */
package com.obvivex.emmsdk.policy.screencapture;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

/**
 * Local screen capture restriction for devices without owner or vendor rights: watches the media
 * store and deletes each new screenshot image while observing.
 */
public class ScreenCaptureObserver {

    private static final String TAG = "ScreenCaptureObserver";
    private static ContentObserver observer;
    /**
     * In seconds, because MediaStore DATE_ADDED is stored in seconds; the query compares against
     * it so images added before observing started are left alone.
     */
    private static volatile long observeStartSeconds;

    public static synchronized void startObserving() {
        final Context context = EmmSdk.appContext;
        if (context == null || observer != null) {
            return;
        }
        observeStartSeconds = System.currentTimeMillis() / 1000;
        // With a handler on the main looper, onChange, and so the query and delete, run on the
        // main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                deleteLatestScreenshot(context);
            }
        };
        // notifyForDescendants is true so that changes to single image URIs under the collection
        // also fire.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        NsLog.d(TAG, "start observing screenshots");
    }

    public static synchronized void stopObserving(Context context) {
        if (observer == null) {
            return;
        }
        context.getApplicationContext().getContentResolver().unregisterContentObserver(observer);
        observer = null;
        NsLog.d(TAG, "stop observing screenshots");
    }

    private static void deleteLatestScreenshot(Context context) {
        Cursor cursor = null;
        try {
            // The pattern matches paths containing "Screenshot" or "screenshot", and DESC order
            // puts the newest match first, so each notification deletes at most one row.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATE_ADDED + " >= ?",
                    new String[]{"%creenshot%", String.valueOf(observeStartSeconds)},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is _ID and column 1 is DATA, in the order of the projection.
                long id = cursor.getLong(0);
                int deleted = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(id)});
                NsLog.d(TAG, "screenshot removed:" + cursor.getString(1) + " rows=" + deleted);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "deleteLatestScreenshot exception:" + e);
        } finally {
            // Closed in finally so the cursor is released even when the delete throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
