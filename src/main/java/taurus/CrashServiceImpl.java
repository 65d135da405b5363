/*
 * Sets up the xcrash library to write crash logs into a crash folder in app storage, then lists
 * those logs for upload. init must run first, because it stores the context that queryCrashFiles
 * checks. init also creates the folder and registers one CrashCallback for each of ANR, Java and
 * native crashes. queryCrashFiles scans the same folder on an I/O thread and turns each file whose
 * name starts with tombstone_ into a FileInfo. It then passes the list to the callback from that
 * thread. The folder path is computed once and cached in crashDir.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.android.metax.inter.bean.FileInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import xcrash.XCrash;

public class CrashServiceImpl implements CrashFileProvider {

    private String crashDir;
    private Context context;
    private boolean enabled = true;
    private boolean started = false;
    /**
     * Prefers the external files directory and falls back to internal files when
     * getExternalFilesDir returns null, giving "<dir>/crash". Once cached, the path is reused and
     * the context argument no longer matters.
     */
    private String getCrashDir(Context context){
        if(!TextUtils.isEmpty(crashDir)){
            return crashDir;
        }
        File externalDir = context.getExternalFilesDir("");
        if(externalDir == null){
            externalDir = context.getFilesDir();
        }
        crashDir = externalDir.getPath() + "/crash";
        return crashDir;
    }

    @Override
    public void init(Context appContext) {
        if(appContext == null){
            XCrashLogger.logInfo("CrashServiceImpl","Xcrash init fail,context is null!!");
            return;
        }
        this.context = appContext;
        XCrash.InitParameters crashConfig = new XCrash.InitParameters();
        File logDir = new File(getCrashDir(context)); // 日志路径
        // Creates the folder and any missing parents before xcrash is pointed at its absolute
        // path.
        if(!logDir.exists()){
            logDir.mkdirs();
        }
        crashConfig.setLogDir(logDir.getAbsolutePath());
        // Each crash kind gets its own CrashCallback with its own label, so the logged line shows
        // which handler fired.
        crashConfig.setAnrCallback(new CrashCallback("crash_anr"));
        crashConfig.setJavaCallback(new CrashCallback("crash_java"));
        crashConfig.setNativeCallback(new CrashCallback("crash_native"));
        XCrash.init(appContext,crashConfig);
        XCrashLogger.logInfo("CrashServiceImpl","Xcrash init success");
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void queryCrashFiles(UploadQueryCallback uploadQueryCallback) {
        // Without a prior init there is no context, so the query fails at once with code -1 and
        // never reaches the I/O thread.
        if(context == null){
            uploadQueryCallback.onFailure("-1","context is null");
            return;
        }
        File logDir = new File(getCrashDir(context)); // 日志路径
        // 需要异步查询
        List<FileInfo> fileInfoList = new ArrayList<>();
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // listFiles serves only to visit each entry. The filter builds FileInfo objects as
                // a side effect and accepts every entry, so the returned array is not used.
                logDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if(!pathname.exists() || TextUtils.isEmpty(pathname.getName())){
                            return true;
                        }
                        if(pathname.getName().startsWith("tombstone_")){
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.filePath = pathname.getAbsolutePath();
                            // The file name, the package name followed by a dot, and ".xcrash" go
                            // to cutBetween. The result picks the file type through mapCrashType.
                            String temp = TraceExtractor.INSTANCE.cutBetween(pathname.getName(), TaurusManager.getApplication().getPackageName()+".", ".xcrash");
                            fileInfo.fileType = mapCrashType(temp);
                            fileInfo.createTime = pathname.lastModified();
                            // The summary is the section that readCrashSection extracts using the
                            // row of asterisks and "logcat:" as its two markers.
                            String summary = TraceExtractor.INSTANCE.readCrashSection(pathname.getAbsolutePath(),
                                    "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***" ,
                                    "logcat:" ,
                                    null);
                            fileInfo.summary = summary;
                            fileInfoList.add(fileInfo);
                        }
                        return true;
                    }
                });
                // Called once all entries have been visited. An empty or missing folder, or one
                // with no tombstone_ files, delivers an empty list.
                uploadQueryCallback.onSuccess(fileInfoList);
            }
        });
    }

    /**
     * Only the exact strings java, native and anr pass through. Null, empty or any other value
     * becomes "unknow".
     */
    private String mapCrashType(String temp) {
        if(TextUtils.isEmpty(temp)) return "unknow";
        switch (temp){
            case "java" :
                return "java";
            case "native" :
                return "native";
            case "anr" :
                return "anr";
            default:
                return "unknow";
        }
    }
}
