/*
 * Turns file URIs into local paths and pulls the extension off a file path. A content URI is
 * resolved by querying its "_data" column through the application's ContentResolver, and a file
 * URI by its path. Both resolvers fall back to the URI itself when that yields nothing.
 * resolveUriPath is a gated variant whose fallback keeps the whole URI string for opaque or
 * scheme-less URIs; with the gate off it delegates to getFilePathFromUri.
 */
package taurus;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class MediaPathUtils {
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        int dotIndex = filePath.lastIndexOf(".");
        // The dot must be neither first nor last: "photo.jpg" gives "jpg", while ".nomedia" and
        // "photo." give null.
        if (dotIndex > 0 && dotIndex < filePath.length() - 1) {
            return filePath.substring(dotIndex + 1);
        }
        return null;
    }

    public static String getFilePathFromUri(Uri uri) {
        String filePath = null;
        if (uri != null && uri.getScheme() != null) {
            // The scheme is lowercased before matching, so "FILE" or "Content" are recognized too.
            String scheme = uri.getScheme().toLowerCase();
            int schemeType = -1;
            // 3143036 and 951530617 are the hash codes of "file" and "content"
            int hashCode = scheme.hashCode();
            if (hashCode != 3143036) {
                if (hashCode == 951530617 && scheme.equals("content")) {
                    schemeType = 0;
                }
            } else if (scheme.equals("file")) {
                schemeType = 1;
            }
            switch (schemeType) {
                case 0:
                    try {
                        Cursor cursor = AppContext2.getInstance().getApplication().getContentResolver()
                                .query(uri, new String[]{"_data"}, null, null, null);
                        if (cursor != null) {
                            try {
                                // Only the first row is read; an empty cursor leaves the path
                                // null, and the cursor is closed even if reading fails.
                                filePath = cursor.moveToFirst() ? cursor.getString(0) : null;
                            } finally {
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        // A failed query is logged and treated as a missing path, so the getPath
                        // fallback below still applies.
                        TaurusLogger.info(null, null, JoinUtils.join("MediaUtils getFilePathByUri failed, error=", e.getMessage()));
                    }
                    break;
                case 1:
                    filePath = uri.getPath();
                    break;
                default:
                    break;
            }
            // Also covers schemes other than file and content, which return their path. A null uri
            // or scheme skips all of this and yields null.
            if (TextUtils.isEmpty(filePath)) {
                return uri.getPath();
            }
        }
        return filePath;
    }

    public static String resolveUriPath(Uri uri) {
        // With the gray switch off, the older resolver is used unchanged.
        if (!ImGrayConfig.isFilePathFromUriOptEnabled()) {
            return getFilePathFromUri(uri);
        }
        String filePath = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A null scheme skips the lookup, so filePath stays null and the fallback below returns
        // uri.toString().
        if (scheme != null) {
            String lowerScheme = scheme.toLowerCase();
            int schemeType = -1;
            // 3143036 and 951530617 are the hash codes of "file" and "content"
            int hashCode = lowerScheme.hashCode();
            if (hashCode != 3143036) {
                if (hashCode == 951530617 && lowerScheme.equals("content")) {
                    schemeType = 0;
                }
            } else if (lowerScheme.equals("file")) {
                schemeType = 1;
            }
            switch (schemeType) {
                case 0:
                    try {
                        Cursor cursor = AppContext2.getInstance().getApplication().getContentResolver()
                                .query(uri, new String[]{"_data"}, null, null, null);
                        if (cursor != null) {
                            try {
                                filePath = cursor.moveToFirst() ? cursor.getString(0) : null;
                            } finally {
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        TaurusLogger.info(null, null, JoinUtils.join("MediaUtils getFilePathByUri failed, error=", e.getMessage()));
                    }
                    break;
                case 1:
                    filePath = uri.getPath();
                    break;
                default:
                    break;
            }
        }
        if (TextUtils.isEmpty(filePath)) {
            // Opaque or scheme-less URIs fall back to their full string form
            if (uri.isHierarchical() && !TextUtils.isEmpty(uri.getScheme())) {
                return uri.getPath();
            }
            return uri.toString();
        }
        return filePath;
    }
}
