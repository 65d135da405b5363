/*
 * Builds the fixed download directory from the external storage root, ending in a slash.
 */
package com.obvivex.emmsdk.component.mam.common;

import android.os.Environment;

public class DownloadPaths {

    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory()
            .getPath()+"/DingGuard/MAM/DOWNLOAD/";

}
