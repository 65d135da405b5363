package taurus;

import android.webkit.MimeTypeMap;

/**
 * File type of a local file for uploads: its MIME type, taken from its extension.
 */
public final class FileTypeUtils2 {

    private FileTypeUtils2() {
    }

    /**
     * The MIME type for the path's extension ("image/jpeg" for "a/b.JPG"); "application/octet-stream"
     * when the extension is missing or unknown.
     */
    public static String getFileType(String path) {
        String extension = FileTypeUtils.getExtension(path);
        String type = extension.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
        return type != null ? type : "application/octet-stream";
    }
}
