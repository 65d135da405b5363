/*
 * Unbound service that starts one CrashReporter thread per sendlog start request and stops itself
 * once every started report has called back. pendingCount is the shared state. onStartCommand
 * raises it and the listener lowers it on the reporter threads, both under the service's own lock.
 */
package cn.norvavio.moffice.plugin.app.crash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.norvavio.moffice.plugin.app.crash.log.LogWriter;

import java.io.File;

/**
 * 线上日志上报服务
 *
 */
public class CrashLogSenderService extends Service {

    private static final String TAG = CrashLogSenderService.class.getSimpleName();

    /**
     * Runs on a CrashReporter thread after each report. An attachment whose file name matches the
     * dump-name pattern is passed to CrashDumpManager as reported.
     */
    private CrashReporter.ReportSentListener reportListener = new CrashReporter.ReportSentListener() {
        /** {@inheritDoc} */
        @Override
		public void onReportSent(String attachPath) {
            if (!TextUtils.isEmpty(attachPath)) {
                File attachFile = new File(attachPath);
                if (CrashDumpManager.getInstance().matches("(\\w{8})(-\\w{4}){2}(-\\w{8}){2}\\.dmp", attachFile.getName())) {
                    CrashDumpManager.getInstance().onDumpReported(attachPath);
                }
            }
            synchronized (CrashLogSenderService.this) {
                CrashLogSenderService.this.pendingCount--;
                // Stops only when no report is still pending. For example, two requests give a
                // count of 2: the first callback leaves 1, and the second reaches 0 and stops the
                // service.
                if (CrashLogSenderService.this.pendingCount <= 0) {
                    CrashLogSenderService.this.stopSelf();
                }
            }
        }
    };
    protected int pendingCount;

    /** {@inheritDoc} */
    @Override
	public IBinder onBind(Intent intent) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
	public void onCreate() {
        super.onCreate();
    }

    /** {@inheritDoc} */
    @Override
	public void onDestroy() {
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "cn.norvavio.moffice.sendlog".equals(intent.getAction())) {
            synchronized (this) {
                this.pendingCount++;
            }
            CrashReporter.ReportSentListener listener = this.reportListener;
            String crashStack = intent.getStringExtra("CrashStack");
            String crashFrom  = intent.getStringExtra("CrashFrom");
            String editingFile   = intent.getStringExtra("EdittingFile");
            String saveInfo   = intent.getStringExtra("SaveInfo");
            CrashExtraInfo extraInfo = intent.getParcelableExtra("extra_info");

            // For a native crash with a dump path, the dump file replaces the editing file as the
            // attachment, and the stack text is replaced by a fixed log entry.
            String nativePath = intent.getStringExtra("NativeCrashFilePath");
            //native crash时附件路径为dmp文件的路径
            if (intent != null && "nativeCrash".equals(intent.getStringExtra("CrashType")) && !TextUtils.isEmpty(nativePath)) {
                editingFile = nativePath;
                Log.i("CrashSenderUtil", "nativeCrash path : " + nativePath);
                crashStack = LogWriter.buildLogEntry("", "", ""
                        , "native crash please chenge edittingFile suffix to .dump");

            }

            // Defaults to false, so a request without this extra zips the log without copying the
            // attachment.
            boolean attachFile = intent.getBooleanExtra("AttachFile", false);
            CrashReporter reporter = new CrashReporter(this
                    , crashStack
                    , crashFrom
                    , editingFile
                    , attachFile
                    , saveInfo
                    , extraInfo);
            reporter.setListener(listener);
            // Starts the thread and returns at once; completion arrives through the listener.
            reporter.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
