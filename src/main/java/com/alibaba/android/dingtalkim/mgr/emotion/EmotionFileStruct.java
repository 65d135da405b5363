package com.alibaba.android.dingtalkim.mgr.emotion;

import java.io.File;

import taurus.AppContext2;
import taurus.FileNameUtils;

/**
 * Where a sticker package lives on disk: each package has its own folder under the app's files
 * ("emotion/<packageId>/"), with the downloaded zip in "download/" and its unzipped content in
 * "package/" (the package's json, its icon, and per emotion the origin image and a thumbnail).
 */
public final class EmotionFileStruct {

    private static final String ROOT = "emotion";
    private static final String DOWNLOAD = "download";
    private static final String PACKAGE = "package";
    private static final String ICON = "icon.png";
    private static final String THUMB_SUFFIX = "_thumb.png";

    private EmotionFileStruct() {
    }

    private static String root() {
        return new File(AppContext2.getInstance().getApplication().getFilesDir(), ROOT).getAbsolutePath();
    }

    /** The folder of one package, ending with a separator. */
    public static String getPackageDir(String packageId) {
        return root() + File.separator + packageId + File.separator;
    }

    public static String getDownloadDir(String packageId) {
        return getPackageDir(packageId) + DOWNLOAD + File.separator;
    }

    public static String getZipFileName(String packageId) {
        return packageId + ".zip";
    }

    public static String getUnzipDir(String packageId) {
        return getPackageDir(packageId) + PACKAGE + File.separator;
    }

    /** The package's json in its unzipped folder (the first .json there), or "" when none. */
    public static String getJsonPath(String packageId) {
        File[] files = new File(getUnzipDir(packageId)).listFiles();
        if (files == null) {
            return "";
        }
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(".json")) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    public static String getIconPath(String packageId) {
        return getUnzipDir(packageId) + ICON;
    }

    /** The full image of an emotion: a gif for type 1, a png otherwise. */
    public static String getOriginPath(String packageId, long emotionId, int type) {
        return getUnzipDir(packageId) + emotionId + (type == 1 ? ".gif" : ".png");
    }

    public static String getThumbnailPath(String packageId, long emotionId) {
        return getUnzipDir(packageId) + emotionId + THUMB_SUFFIX;
    }

    /** Deletes the package's folder with its zip and unzipped files. */
    public static boolean deletePackage(long packageId) {
        return FileNameUtils.deleteFile(new File(getPackageDir(String.valueOf(packageId))));
    }
}
