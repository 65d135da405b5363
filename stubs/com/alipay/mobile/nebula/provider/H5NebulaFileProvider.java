// Stand-in for the mPaaS Nebula container's file provider hook (Nebula is not served by a registry).
package com.alipay.mobile.nebula.provider;

import android.net.Uri;

import java.io.File;

/**
 * Turns a local file into the uri the web container hands to other apps.
 */
public interface H5NebulaFileProvider {

    Uri getUriForFile(File file);
}
