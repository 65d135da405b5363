/*
 * Removes stream-extra URIs that point into the app's own data storage from an Intent before the
 * intent is used. sanitizeIntent handles either a single Uri or a List of them and tests each one
 * with isSafeUri. isSafeUri checks both the raw and the percent-decoded string and, for file or
 * schemeless URIs, the canonical path through isInsideDir. Each removed URI is traced, any other
 * extra type is left alone, and any Throwable raised during filtering is traced and swallowed.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentSafeUtils {
    public static void sanitizeIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                try {
                    // The extra is read generically so that the single-Uri form and the list form
                    // can be told apart below.
                    Object stream = extras.get("android.intent.extra.STREAM");
                    if (stream instanceof Uri) {
                        Uri uri = (Uri) stream;
                        if (!isSafeUri(uri)) {
                            intent.removeExtra("android.intent.extra.STREAM");
                            TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat(new String[]{"SafeUtils filter not safe uri=", uri.toString()}));
                            return;
                        }
                        return;
                    } else if (stream instanceof List) {
                        List streamList = (List) stream;
                        Iterator it = streamList.iterator();
                        // Unsafe entries are removed in place through the iterator, and non-Uri
                        // entries are kept; for example, [a, b, c] with b unsafe leaves [a, c].
                        while (it.hasNext()) {
                            Object next = it.next();
                            if (next instanceof Uri) {
                                Uri itemUri = (Uri) next;
                                if (!isSafeUri(itemUri)) {
                                    it.remove();
                                    TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat(new String[]{"SafeUtils filter not safe uri=", itemUri.toString()}));
                                }
                            }
                        }
                        // The filtered entries are written back under the same key as a fresh
                        // ArrayList copy.
                        ArrayList safeStreams = new ArrayList();
                        safeStreams.addAll(streamList);
                        intent.putExtra("android.intent.extra.STREAM", safeStreams);
                        return;
                    } else {
                        return;
                    }
                } catch (Throwable e) {
                    TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat(new String[]{"SafeUtils filterIntentForSafe ,error=", e.getMessage()}));
                    return;
                }
            }
            return;
        }
    }

    // Rejects URIs that point into the app's private data directory
    private static boolean isSafeUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String uriString = uri.toString();
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        Context application = AppContext2.getInstance().getApplication();
        // Both the raw and the decoded form are checked, so percent-encoded separators such as %2F
        // in place of / cannot hide the package path.
        String decoded = Uri.decode(uriString);
        String packageDir = "/data/data/" + application.getPackageName();
        if (uriString.contains(packageDir) || (decoded != null && decoded.contains(packageDir))) {
            return false;
        }
        File filesDir = application.getFilesDir();
        // The parent of getFilesDir is the app's actual data directory, which need not use the
        // /data/data prefix, so it is checked as a second string pattern; a null files dir skips
        // this test.
        String filesParent = filesDir == null ? null : filesDir.getParent();
        if (filesParent != null && (uriString.contains(filesParent) || (decoded != null && decoded.contains(filesParent)))) {
            return false;
        }
        String scheme = uri.getScheme();
        // Only file and schemeless URIs name a filesystem path directly, so canonical resolution
        // runs only for them; other schemes pass once the string checks succeed.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                try {
                    // getCanonicalPath collapses duplicate separators and . or .. segments:
                    // /data//data/<pkg>/x contains no literal /data/data/<pkg>, but it
                    // canonicalizes to /data/data/<pkg>/x and is rejected.
                    String canonical = new File(path).getCanonicalPath();
                    if (isInsideDir(canonical, packageDir)
                            || isInsideDir(canonical, application.getApplicationInfo() == null ? null : application.getApplicationInfo().dataDir)
                            || isInsideDir(canonical, filesParent)) {
                        return false;
                    }
                } catch (IOException e) {
                    // A path that cannot be canonicalized is treated as unsafe.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when canonicalPath is dir itself or lies beneath it; dir is canonicalized too,
     * so both sides are compared in the same form, and a null or empty dir never matches.
     */
    static boolean isInsideDir(String canonicalPath, String dir) throws IOException {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        String base = new File(dir).getCanonicalPath();
        // Appending the separator prevents prefix collisions: with base /data/data/pkg, the path
        // /data/data/pkg2/f starts with the base string but not with /data/data/pkg/, so it does
        // not count as inside.
        return canonicalPath.equals(base) || canonicalPath.startsWith(base + File.separator);
    }
}
