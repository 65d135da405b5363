// Stand-in for the UC web view SDK's core entry: global options and the setup task. There is no
// UC core library in this build, so nothing is extracted and the global options have no effect;
// the stand-in web view is the system one.
package com.uc.webview.export.extension;

import android.content.Context;

import com.uc.webview.export.utility.SetupTask;

public class UCCore {

    public static void setGlobalOption(String key, Object value) {
    }

    /** A new setup task with its first option set. */
    public static SetupTask setup(String key, Object value) {
        return new SetupTask().setup(key, value);
    }

    /** Would unpack the compressed UC core into targetDir; the stand-in has no core to unpack. */
    public static void extractWebCoreLibraryIfNeeded(Context context, String zipFilePath, String targetDir,
                                                     boolean fromSdcard) {
    }

    /** Would tell the UC core of an event of the page; the stand-in has no core to tell. */
    public static void notifyCoreEvent(int type, Object data) {
    }
}
