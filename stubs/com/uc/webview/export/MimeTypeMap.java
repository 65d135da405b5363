// Stand-in for the UC web view's MIME map: hands on to android.webkit.MimeTypeMap.
package com.uc.webview.export;

public class MimeTypeMap {
    private static final MimeTypeMap sInstance = new MimeTypeMap();

    public static MimeTypeMap getSingleton() {
        return sInstance;
    }

    public static String getFileExtensionFromUrl(String url) {
        return android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
    }

    public String getMimeTypeFromExtension(String extension) {
        return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
