package taurus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the external-share entry: reads the shared uris from a SEND/SEND_MULTIPLE intent,
 * turns them into local file paths, builds the count tip for a multi-item share and hands a share
 * item to the IM share delegate.
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * The stream uris of the intent: EXTRA_STREAM of a single or multiple send, else the clip data.
     * Never null.
     */
    public static List<Uri> getSharedUris(Intent intent) {
        List<Uri> uris = new ArrayList<>();
        if (intent == null) {
            return uris;
        }
        try {
            if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (list != null) {
                    for (Uri uri : list) {
                        if (uri != null) {
                            uris.add(uri);
                        }
                    }
                }
            } else {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    uris.add(uri);
                }
            }
            if (uris.isEmpty()) {
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        if (item != null && item.getUri() != null) {
                            uris.add(item.getUri());
                        }
                    }
                }
            }
        } catch (Exception e) {
            ShareLog.logError(TAG, "getSharedUris failed:" + e.getMessage());
        }
        return uris;
    }

    /**
     * Local paths of the uris: a file uri gives its path, a content uri is copied into the app's
     * cache under its display name. Uris that give no file are left out.
     */
    public static List<String> getSharedFilePaths(Context context, List<Uri> uris) {
        List<String> paths = new ArrayList<>();
        if (uris == null) {
            return paths;
        }
        for (Uri uri : uris) {
            String path = getFilePath(context, uri);
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            } else {
                ShareLog.logError(TAG, "can't get path from uri:" + uri);
            }
        }
        return paths;
    }

    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                return null;
            }
            try {
                if (IntentSafeUtils.isInsideDir(new File(path).getCanonicalPath(), context.getApplicationInfo().dataDir)) {
                    ShareLog.logError(TAG, "file uri inside app data dir rejected");
                    return null;
                }
                return path;
            } catch (IOException e) {
                ShareLog.logError(TAG, "resolve file path failed:" + e.getMessage());
                return null;
            }
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            ShareLog.logError(TAG, "query display name failed:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name != null) {
            // Only the last path component is kept, so the copy stays inside the share folder.
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = uri.getLastPathSegment() == null ? null : new File(uri.getLastPathSegment()).getName();
        }
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            ShareLog.logError(TAG, "copy shared file failed:" + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
        return target.length() > 0 ? target.getPath() : null;
    }

    /**
     * The tip shown instead of a preview when several items are shared: the item count.
     */
    public static View createTipView(Activity activity, int count) {
        TextView tipView = new TextView(activity);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(activity.getString(R.string.external_share_count_tip, count));
        return tipView;
    }

    /**
     * Hands the item to the IM share delegate, which opens the contact picker and sends. The share
     * entry screen closes once the share is done or cancelled.
     */
    public static void shareToIm(final Activity activity, ShareItem shareItem) {
        ShareDelegate2 shareDelegate = TaurusSdk.getService(ShareDelegate2.class);
        if (shareDelegate == null) {
            ShareLog.logError(TAG, "ShareDelegate2 is null");
            return;
        }
        shareDelegate.share(shareItem, new ShareCallback() {
            @Override
            public void onSuccess() {
                activity.finish();
            }

            @Override
            public void onError(String errorCode, String errorInfo) {
                ShareLog.logError(TAG, "shareToIm error:" + errorCode + "," + errorInfo);
            }

            @Override
            public void onCancel() {
                activity.finish();
            }
        });
    }
}
