/*
 * Background thread that writes a crash log into a fresh private directory, optionally copies an
 * attachment next to it, zips the directory and uploads the zip, deleting the zip after a
 * successful upload. Zips that are not uploaded stay beside the per-crash directories. There the
 * cleanup mode retries them on Wi-Fi and removes them all once more than 15 pile up. The stack
 * text comes from the Throwable when one was given, otherwise from the crashStack string. The
 * listener receives the attachment path at the end of run.
 */
package cn.norvavio.moffice.plugin.app.crash;

import android.content.Context;
import android.os.SystemClock;

import cn.norvavio.moffice.plugin.app.crash.log.LogZipper;
import cn.norvavio.moffice.util.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/** 线上日志上报工具 */
public final class CrashReporter extends Thread {

    private boolean enabled = false;
    /** 是否上传报告 */
    private boolean uploadEnabled = true;

    /**
     * When true, run calls cleanOldReports instead of building a new report; it starts as false.
     */
    private boolean cleanupMode = false;

    private Context context;

    private Throwable throwable;
    private String crashStack;
    private String crashFrom;
    private String attachPath;
    private boolean attachFile;
    private String saveInfo;
    private CrashExtraInfo extraInfo;
    /** 20MB */
    private static long MAX_ATTACH_BYTES = 20 * 1024 * 1024L;
    /** 5MB */
    private static long MAX_UPLOAD_BYTES = 5 * 1024 * 1024L;

    public CrashReporter(Context context) {
        this.context = context;
        this.throwable = null;
        this.crashStack = null;
        this.crashFrom = null;
        this.attachPath = null;
        this.attachFile = false;
    }

    public interface ReportSentListener {
        void onReportSent(String attachPath);
    }

    private ReportSentListener listener;

    /**
     * @param listener
     *            the listener to set
     */
    public final void setListener(ReportSentListener listener) {
        this.listener = listener;
    }

    /**
     * The Throwable constructors leave crashStack null. writeCrashLog fills it from the printed
     * stack trace when run executes.
     */
    public CrashReporter(Context context, Throwable t, String crashFrom) {
        this(context, t, crashFrom, null, false, "none");
    }

    public CrashReporter(Context context, Throwable t, String crashFrom, String attachPath, boolean attachFile, String saveInfo) {
        this.context = context;
        this.throwable = t;
        this.crashStack = null;
        this.crashFrom = crashFrom;
        this.attachPath = attachPath;
        this.attachFile = attachFile;
        this.saveInfo = saveInfo;
    }
    public CrashReporter(Context context, String crashStack, String crashFrom) {
        this(context, crashStack, crashFrom, null, false, "none");
    }

    public CrashReporter(Context context, String crashStack, String crashFrom, String attachPath, boolean attachFile, String saveInfo) {
        this.context = context;
        this.throwable = null;
        this.crashStack = crashStack;
        this.crashFrom = crashFrom;
        this.attachPath = attachPath;
        this.attachFile = attachFile;
        this.saveInfo = saveInfo;
    }
    /**
     * The constructor CrashLogSenderService uses, and the only one that sets extraInfo.
     */
    public CrashReporter(Context context, String crashStack, String crashFrom, String attachPath, boolean attachFile, String saveInfo, CrashExtraInfo extraInfo) {
        this.context = context;
        this.throwable = null;
        this.crashStack = crashStack;
        this.crashFrom = crashFrom;
        this.attachPath = attachPath;
        this.attachFile = attachFile;
        this.saveInfo = saveInfo;
        this.extraInfo = extraInfo;
    }

    /**
     * Case-sensitive suffix match on the bare file name; cleanOldReports passes .zip to select
     * report archives.
     */
    private FilenameFilter suffixFilter(final String suffixName) {
        return new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {

                return filename.endsWith(suffixName);
            }

        };

    }

    /**
     * Works on the parent of the getDir directories, because createReportZip writes each zip
     * beside its crash directory there. Nothing happens when the network is not Wi-Fi.
     */
    private void cleanOldReports() {

        // 当前网络不是WIFI时不作处理
        if (!isWifiConnected()) {
            return;
        }

        // 当前目录的父目录
        File src = new File(getCacheDir("temp").toString());
        File target = new File(src.getPath());
        target = target.getParentFile();

        // 上传zip文件，上传成功的删除
        File[] files = target.listFiles(suffixFilter(".zip"));
        if (files == null) {
            return;
        }

        // Each zip that uploads is deleted, and a failed one stays for a later pass.
        for (int i = 0; i < files.length; i++) {
            if (uploadReport(files[i].toString())) {
                deleteRecursively(files[i]);
            }
        }

        // 剩余zip文件超过15个时全部删除
        File[] files2 = target.listFiles(suffixFilter(".zip"));
        if (files2 == null) {
            return;
        }

        int count = files2.length;
        int maxCount = 15 ;
        // This is a cutoff, not a trim: with 16 leftovers all 16 are deleted, while 15 leftovers
        // are all kept.
        if(count > maxCount){
            for (int i = 0; i < count; ++i) {
                deleteRecursively(files2[i]);
            }
        }
    }

    /**
     * Deletes children depth-first before their directory, because a non-empty directory cannot be
     * deleted. Paths that are neither a file nor a directory are ignored.
     */
    private void deleteRecursively(File src) {
        if (src.isFile()) {
            src.delete();
        } else if (src.isDirectory()) {
            File[] files = src.listFiles();
            if (files == null || files.length == 0) {
                src.delete();
                return;
            }

            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            src.delete();
        }

    }

    /**
     * Does nothing for a missing, non-regular or unreadable source. Otherwise it replaces any
     * existing target and copies in 1024-byte chunks, printing I/O errors instead of throwing
     * them.
     */
    private static void copyFile(File src, File target) {
        if (src.exists() == false || src.isFile() == false || src.canRead() == false) {
            return;
        }

        File parentDir = target.getParentFile();
        if (parentDir.exists() == false) {
            parentDir.mkdirs();
        }

        if (target.exists()) {
            target.delete();
        }

        try {
            FileInputStream fis = new FileInputStream(src);
            FileOutputStream fos = new FileOutputStream(target);

            int readLen = 0;
            byte[] buffer = new byte[1024];
            while ((readLen = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, readLen);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stream's available() count as the size, and returns 0 for a missing file or after
     * an I/O error, so such a file passes both size checks.
     */
    private static long getFileSize(File file) {
        if (file.exists()) {
            try {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                try {
                    return fis.available();
                } finally {
                    fis.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;

    }

    // 网络类型1为WIFI
    private boolean isWifiConnected() {
        return new DeviceInfo().getNetworkType(context) == 1;
    }

    /**
     * Posts the file as the multipart field userfile and judges success from the response text
     * that FileUploader.upload returns.
     */
    private static boolean uploadReport(String file) {
        String url = "https://upload.example/errorReport/up".replace(".com", ".cn");
        Map<String, String> nameValue = new HashMap<String, String>();
        nameValue.put("name", "testname");
        Map<String, String> fileNames = new HashMap<String, String>();
        fileNames.put("userfile", file);
        String result = FileUploader.upload(url, nameValue, fileNames);
        return (result.contains("0"));
    }

    /**
     * Context.getDir creates the directory if needed in the app's private storage, so report
     * directories and the temp directory share one parent.
     */
    private File getCacheDir(String dirName) {
        return context.getDir(dirName, Context.MODE_PRIVATE);
    }

    /**
     * writeCrashLog must run first because it sets crashDirName, which the attachment copy uses as
     * its target directory. Returns the zip path, or null when zipping throws.
     */
    private String createReportZip() {
        String crashDir = writeCrashLog("xml");

        // append attach file
        if (attachFile && attachPath != null) {
            long fileSize = getFileSize(new File(attachPath));
            // The limit is 20 * 1024 * 1024 = 20971520 bytes. A larger attachment is left out, and
            // the log is still zipped.
            if (fileSize <= MAX_ATTACH_BYTES) {
                //把附件复制到崩溃日志目录

                File cacheDir = getCacheDir(this.crashDirName);
                // Keeps the last path segment with its leading slash and appends it to the crash
                // directory. For example, /sdcard/doc/a.docx gives /a.docx.
                String sadPath = attachPath.substring(attachPath.lastIndexOf("/"), attachPath.length());
                String attachTarget = cacheDir.toString() + sadPath;

                File target = new File(attachTarget);

                File file = new File(attachPath);
                copyFile(file, target);
            }
        }

        String zipName = crashDir + ".zip";
        try {
            LogZipper.zip(crashDir, zipName);
            // The unzipped directory is removed once the zip is written, so only the archive
            // remains.
            deleteRecursively(new File(crashDir));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return zipName;
    }

    //当前崩溃日志目录名
    private String crashDirName;

    private String writeCrashLog(String fmt) {
        // create logs directory
        crashDirName = "crash" + '_' + SystemClock.uptimeMillis();
        File cacheDir = getCacheDir(crashDirName);
        if (cacheDir != null) {
            String logFile = fmt.equals("xml") ? "crashlog.xml" : "crashlog.txt";
            File crashFile = new File(cacheDir, logFile);

            // write crash log
            try {
                FileOutputStream fos = new FileOutputStream(crashFile);
                // createReportZip requests xml; any other format writes crashlog.txt with
                // TextLogWriter.
                CrashLogWriter logWriter = fmt.equals("xml") ? new XmlLogWriter(context) : new TextLogWriter(context);
                if (throwable != null) {
                    Throwable t = throwable;

                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    t.printStackTrace(pw);
                    pw.close();
                    crashStack = sw.toString();
                }
                String logStr = logWriter.buildLog(crashStack, crashFrom, this.saveInfo);

                fos.write(logStr.getBytes());
                fos.close();
                return cacheDir.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the directory is unavailable or writing the log failed.
        return null;
    }

    @Override
    public final void run() {
        if (!cleanupMode) {
            String reportFile = null;
            reportFile = createReportZip();
            if (uploadEnabled && reportFile != null) {
                long uploadSize = attachPath != null ? getFileSize(new File(attachPath)) : 0;
                // An attachment over 5 * 1024 * 1024 = 5242880 bytes is uploaded only on Wi-Fi.
                // For example, an 8 MiB attachment on mobile data leaves the zip in place for a
                // later cleanup pass.
                if (uploadSize <= MAX_UPLOAD_BYTES || isWifiConnected()) {
                    if (uploadReport(reportFile)) {
                        deleteRecursively(new File(reportFile));
                    }
                }

            }
        } else {
            cleanOldReports();
        }

        if (listener != null) {
            // Called in both modes with the original attachment path, so CrashLogSenderService can
            // count the report as finished.
            listener.onReportSent(attachPath);
        }
    }
}
