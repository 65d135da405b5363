/*
 * Static helpers for the signing flow. They launch the signing screens with a bundled parameter
 * model, locate and create storage directories, and write bitmaps and streams to files. They also
 * hash file content, trim the per-user full-sign cache, deliver results to a DataCallback2 on the
 * main thread, and recognize a few devices by brand and model. Each directory getter creates any
 * missing level on every call. The full-sign directory is cacheDir/docSign/fullSign/<user id>,
 * which the downloader uses as its target. notifyData and notifyException are how the downloader
 * reports its results.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.dinggov.docsign.activity.DocSignDialogActivity;
import com.alibaba.dinggov.docsign.doc.DocSignActivity;
import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class DocSignFileUtils {
    /**
     * 打开签批页面
     */
    public static void startDocSignActivity(Context context, DocSignParamModel params) {
        // Only an Activity context launches the screen; any other context, or null, returns
        // quietly.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, DocSignActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The model goes into a nested Bundle under "params", and that Bundle is stored as the
        // "myBundle" extra, so the receiver must read both keys.
        bundle.putParcelable("params", params);
        intent.putExtra("myBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 打开对话框样式的签批页面
     */
    public static void startDocSignDialogActivity(Context context, DocSignParamModel params) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, DocSignDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        intent.putExtra("myBundle", bundle);
        // Like startDocSignActivity, but opens the dialog-styled signing screen with the same
        // extras.
        context.startActivity(intent);
    }

    /**
     * 保存到签批图片到cache
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        // Returns null for a missing bitmap or empty name, for a failed compress, and for any
        // exception while writing.
        if (bitmap == null || TextUtils.isEmpty(name)) {
            return null;
        }

        File filesDir = getCacheDocSignDir();
        if (filesDir == null) {
            return null;
        }

        // The name is used as given, so saving twice under one name overwrites the earlier image.
        File annotFile = new File(filesDir, name);
        FileOutputStream fos = null;
        String path = null;
        try {
            fos = new FileOutputStream(annotFile);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return null;
            }
            fos.flush();
            // The path is set only after compress and flush succeed, so any exception thrown
            // earlier leaves null as the result.
            path = annotFile.getAbsolutePath();
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return path;
    }

    /**
     * Returns true only when writeToFile returns without an IOException; other exceptions
     * propagate to the caller.
     */
    public static boolean copyStreamToFile(InputStream inputStream, String filePath) {
        boolean ret = false;
        File tmpFile = new File(filePath);
        try {
            FileUtils2.writeToFile(inputStream, tmpFile);
            ret = true;
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Despite its name, this returns a hash of the file's bytes, or null for a null, missing or
     * directory file or a read error.
     */
    public static String readFileText(File file) {
        String result = null;
        if (file == null || !file.exists() || file.isDirectory()) {
            return result;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            result = HashUtils.hashStream(fis);
        } catch (Exception e) {
            //error
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    //ignore
                }
            }
        }
        return result;
    }

    /**
     * 获取签批存储目录
     */
    public static File getDocSignDir() {
        // Creates filesDir/docSign when missing and returns it whether or not mkdirs succeeded.
        File dir = AppContext2.getInstance().getApplication().getFilesDir();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(dir, "docSign");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 缓存目录
     */
    private static File getCacheDocSignDir() {
        // Same layout as getDocSignDir but under the cache directory, which is also where
        // saveBitmap writes.
        File dir = AppContext2.getInstance().getApplication().getCacheDir();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(dir, "docSign");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 全屏签批目录
     */
    public static File getFullSignDir() {
        File dir = getCacheDocSignDir();
        dir = new File(dir, "fullSign");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A per-user subfolder keeps one user's downloaded documents apart from another user's.
        dir = new File(dir, SessionManager.getInstance().getUserId());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 全屏签批文档目录
     */
    public static String getFullSignPath() {
        File dir = getFullSignDir();
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Each pass deletes at most one file: with 23 files present, only the oldest is removed and 22
     * remain, so it takes repeated calls to get down to 20.
     */
    private static void trimFullSignDocs() {
        File dir = getFullSignDir();
        if (dir == null) {
            return;
        }

        File[] subFiles = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Only regular files are counted, so subdirectories never count toward the limit.
                return !pathname.isDirectory();
            }
        });

        if (subFiles == null || subFiles.length == 0) {
            return;
        }

        //按时间排序
        Arrays.sort(subFiles, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFiles((File) o1, (File) o2);
            }

            public int compareFiles(File file1, File file2) {
                if (file1 == null && file2 == null) {
                    return 0;
                }

                if (file1 == null && file2 != null) {
                    return 1;
                }

                if (file1 != null && file2 == null) {
                    return -1;
                }

                // Comparing the sign of the long difference, rather than casting it to int, keeps
                // large time gaps from overflowing, and the sort puts the oldest file first.
                long diff = file1.lastModified() - file2.lastModified();
                return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
            }
        });

        //删除最老的
        if (subFiles.length > 20) {
            File deleteFile = subFiles[0];
            if (deleteFile != null) {
                deleteFile.delete();
            }
        }
    }

    public static void sortFullSignDocsAsync() {
        // Runs the trim on a background thread named "sortFullSignDocs", so callers do not wait
        // for the disk work.
        ActivityUtils.newThread("sortFullSignDocs").start(new Runnable() {
            @Override
            public void run() {
                trimFullSignDocs();
            }
        });
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        // Missing paths and directories return false without trying to delete anything.
        if (!file.exists() || !file.isFile()) {
            return false;
        }

        return file.delete();
    }

    public static boolean isTablet() {
        return DeviceUtil2.isTablet(AppContext2.getInstance().getApplication());
    }

    /**
     * 保证在主线程调用
     */
    public static <T> void notifyData(final T data, final DataCallback2<T> callback) {
        if (callback == null) {
            return;
        }
        // On the main thread the callback runs immediately; from any other thread it is posted and
        // runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            callback.onDataReceived(data);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    callback.onDataReceived(data);
                }
            });
        }
    }

    /**
     * 保证在主线程调用
     */
    public static <T> void notifyException(final String code, final String message, final DataCallback2<T> callback) {
        if (callback == null) {
            return;
        }
        // Same threading rule as notifyData, applied to error delivery.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            callback.onException(code, message);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    callback.onException(code, message);
                }
            });
        }
    }

    public static boolean isErenEBenDevice() {
        // Calling equalsIgnoreCase on the constant makes a null Build.BRAND give false.
        return BRAND_EREN_E_BEN.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuaweiCmrDevice() {
        // Matches either of the two CMR model names, but only on the HUAWEI brand.
        if (BRAND_HUAWEI.equalsIgnoreCase(Build.BRAND)) {
            return MODEL_HUAWEI_CMR_AL19.equalsIgnoreCase(Build.MODEL) || MODEL_HUAWEI_CMR_W19.equalsIgnoreCase(Build.MODEL);
        }

        return false;
    }

    public static boolean isHuaweiScmDevice() {
        return BRAND_HUAWEI.equalsIgnoreCase(Build.BRAND) && MODEL_HUAWEI_SCM_W09.equalsIgnoreCase(Build.MODEL);
    }

    /**
     * True on any listed device, or when the handwriting manager reports support; the checks stop
     * at the first match.
     */
    public static boolean isSpecialDevice() {
        return isErenEBenDevice()
                || isHuaweiCmrDevice()
                || isHuaweiScmDevice()
                || HandwritingSupportManager.getInstance().isHandwritingSupported();
    }

    private static final String BRAND_EREN_E_BEN = "ERenEBen";
    private static final String BRAND_HUAWEI = "HUAWEI";
    private static final String MODEL_HUAWEI_CMR_AL19 = "CMR-AL19";
    private static final String MODEL_HUAWEI_CMR_W19 = "CMR-W19";
    private static final String MODEL_HUAWEI_SCM_W09 = "SCM-W09";
}
