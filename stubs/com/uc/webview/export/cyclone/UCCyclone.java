// Stand-in for the UC web view SDK's file helpers.
package com.uc.webview.export.cyclone;

import java.io.File;

public class UCCyclone {

    /**
     * Deletes the tree under file, except keep and what lies under it; file itself goes too when
     * deleteSelf is set and it was emptied.
     */
    public static void recursiveDelete(File file, boolean deleteSelf, File keep) {
        if (file == null || !file.exists() || file.equals(keep)) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child, true, keep);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }
}
