/*
 * Catches uncaught exceptions for one process, writes a dated crash log, then moves the rest of
 * the handling onto the main thread. There it either broadcasts a crash notice and exits, or
 * reports the crash. With a mail client or a domestic build, reporting launches CrashActivity
 * carrying the log, stack, attachment paths and extra info. Otherwise it shows an OK dialog on a
 * new looper thread. Most paths then call finishActivity and an exit step that compares the
 * current thread id with threadId to choose which pid to kill. errorMessage and stackTrace are
 * filled during handling and read later by the activity launch and the dialog.
 */
package cn.norvavio.moffice.plugin.app.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.norvavio.moffice.common.KStatAgentUtil;
import cn.norvavio.moffice.common.klayout.util.InflaterHelper;
import cn.norvavio.moffice.open.sdk.Assembly;
import cn.norvavio.moffice.plugin.app.AppInfo2;
import cn.norvavio.moffice.plugin.app.crash.log.LogWriter;
import cn.norvavio.moffice.plugin.dex.inject.DexErrorHandler;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

import java.util.List;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Id of the thread this handler was built for; the exit paths compare it with the current
     * thread to choose between myPid and processId.
     */
    private final long threadId;
    private final int processId;
    /**
     * May be an Activity or any other Context; the dialog path, finishActivity and the activity
     * launches all branch on which it is.
     */
    private Context context;
    private String crashFrom;
    private String errorMessage;

    /**
     * Only written by updateEditingFile, and only when AppInfo2 reports a non-empty path, so an
     * empty report keeps the earlier value.
     */
    private String editingFilePath;
    private String reportFilePath;
    private String postGaMsgPrefix;
    private String stackTrace;

    private CrashExtraInfo extraInfo;


    /**
     * Matches crashFrom by substring against each Assembly task name in the order Writer, Excel,
     * PPT, PDF, and the first match wins. A crashFrom containing the Excel task name yields "et",
     * and one matching none yields "public". crashFrom must be non-null because contains is called
     * on it.
     */
    private static String getDocumentType(String crashFrom) {

        String documentType = "public";
        if (crashFrom.contains(Assembly.Writer.getTaskName())) {
            documentType = "writer";
        } else if (crashFrom.contains(Assembly.Excel.getTaskName())) {
            documentType = "et";
        } else if (crashFrom.contains(Assembly.PPT.getTaskName())) {
            documentType = "ppt";
        } else if (crashFrom.contains(Assembly.PDF.getTaskName())) {
            documentType = "pdf";
        }
        return documentType;
    }

    public CrashHandler(Context context, long threadId, int processId, String crashFrom) {
        this.context = context;
        this.threadId = threadId;
        this.processId = processId;
        this.crashFrom = crashFrom;
        this.extraInfo = new CrashExtraInfo();
    }

    private void updateEditingFile() {
        String currentPath = AppInfo2.getInstance().getEditingFilePath();
        if (!TextUtils.isEmpty(currentPath)) {
            this.editingFilePath = currentPath;
        }
    }


    /**
     * Runs on a fresh thread that prepares its own Looper so the AlertDialog can be built and
     * shown there. Each branch ends in Looper.loop, which keeps that thread alive. A null context
     * only loops. A finishing or destroyed Activity is finished and the process exited. A
     * non-Activity context launches CrashActivity and exits. Only a live Activity gets the dialog
     * with the OK button.
     */
    private void showCrashDialogAsync() {
        new Thread() {
            public final void run() {
                Looper.prepare();

                if (CrashHandler.this.context == null) {
                    Looper.loop();
                    return;
                }
                if (CrashHandler.this.context instanceof Activity) {
                    Activity activity = (Activity) CrashHandler.this.context;
                    if (activity.isFinishing()
                            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                        CrashHandler.this.finishActivity();
                        CrashHandler.this.exitProcess();
                        Looper.loop();
                        return;
                    }
                } else {
                    // NEW_TASK is needed because this branch runs with a context that is not an
                    // Activity.
                    Intent intent = new Intent(CrashHandler.this.context, CrashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CrashHandler.this.context.startActivity(intent);
                    CrashHandler.this.finishActivity();
                    CrashHandler.this.exitProcess();
                    Looper.loop();
                    return;
                }

                try {
                    AlertDialog dialog = new AlertDialog.Builder(CrashHandler.this.context).create();
                    dialog.setMessage(CrashHandler.this.errorMessage);
                    dialog.setOnDismissListener(new DismissListener(CrashHandler.this));
                    dialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            InflaterHelper.parseString("public_ok"),
                            new ButtonListener(CrashHandler.this, dialog));
                    dialog.show();
                    Looper.loop();
                } catch (Exception e) {
                    Looper.loop();
                }
            }
        }.start();
    }

    @Override
    public final void uncaughtException(Thread thread, final Throwable throwable) {
        KStatAgentUtil.eventRuntimeException(AppInfo2.getInstance().getEditingFilePath(), throwable);
        DexErrorHandler.onUncaughtException(this.context, this.crashFrom);
        this.errorMessage = InflaterHelper.parseString("public_crash_dialog_content");
        try {
            String logFilePath = AppInfo2.getInstance().getLogPath();
            Log.d("moffice_lite_crash", "输出成LOG文件,文件路径为：" + String.valueOf(logFilePath));
            if (logFilePath != null) {
                LogWriter.writeCrashLog(logFilePath, "DefaultCrashHandler", throwable.getClass().getSimpleName(), Log.getStackTraceString(throwable));
            }
        } catch (Throwable e2) {
        }

        // Activity launches, dialogs and toasts need the main looper, so a crash on any other
        // thread posts handleCrash there instead of running it inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleCrash(throwable);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handleCrash(throwable);
                }
            });
        }
    }

    /**
     * Sends everything CrashActivity shows or attaches as extras. stackTrace and editingFilePath
     * must already be set by reportCrash, or they go out as null. NEW_TASK lets a non-Activity
     * context start it.
     */
    private void startCrashActivity(String content) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, CrashActivity.class);
        intent.putExtra("CRASH_CONTENT", content);
        intent.putExtra("CRASH_STACK", stackTrace);
        intent.putExtra("ATTACH_EDITING_FILE", editingFilePath);
        intent.putExtra("ATTACH_REPORT_FILE", reportFilePath);
        intent.putExtra("CRASH_MESSAGE", errorMessage);
        intent.putExtra("POST_GA_MSG_PREFIX", postGaMsgPrefix);
        intent.putExtra("CRASH_FROM", crashFrom);
        intent.putExtra("SaveInfo", "none");
        intent.putExtra("CRASH_EXTRA_INFO", extraInfo);
        context.startActivity(intent);
    }

    /**
     * Handle the crash for Smartisan devices
     */
    private void sendPreviewerCrash(Throwable throwable) {
        // Broadcasts the throwable message and the type from getDocumentType, then pauses 100 ms,
        // finishes the Activity and ends the process, without the 3 s wait that exitProcess adds.
        final String ACTION_PREVIEWER_CRASH = "action_previewer_crash";
        Intent intent = new Intent(ACTION_PREVIEWER_CRASH);
        intent.putExtra("action_previewer_crash_message", throwable.getMessage());
        intent.putExtra("action_previewer_crash_document_type", getDocumentType(crashFrom));
        context.sendBroadcast(intent);

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        finishActivity();

        try {
            if (Thread.currentThread().getId() == threadId) {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                System.exit(0);
                android.os.Process.killProcess(processId);
            }
        } catch (Throwable e) {
        }
    }

    private void handleCrash(Throwable throwable) {
        // The custom app config check chooses between the broadcast-and-exit path and the full
        // report path.
        if (CustomAppConfig.isSmartisan()) {
            sendPreviewerCrash(throwable);
        } else {
            reportCrash(throwable);
        }
    }

    private void reportCrash(Throwable throwable) {
        try {
            // The crash screen is used when an email app can handle mailto: or the build is not
            // international; otherwise the dialog is shown.
            if (hasMailClient() || isDomestic()) {
                updateEditingFile();
                String logContent = LogWriter.buildLogEntry("ERROR", "DefaultCrashHandler", throwable.getClass().getSimpleName(), Log.getStackTraceString(throwable));
                // Built with empty level, tag and message, so the text is a space, the timestamp,
                // two spaces and a newline before the trace: " yyyy-MM-dd  HH:mm:ss.SSS
                // \n<trace>\n".
                stackTrace = LogWriter.buildLogEntry("", "", "", Log.getStackTraceString(throwable));
                // The activity is started before finishActivity and exitProcess, so the launch
                // request is made while the process is still alive.
                startCrashActivity(logContent);
                finishActivity();
                exitProcess();
            } else {
                showCrashDialogAsync();
            }
        } catch (Throwable th) {
            // If reporting fails, show a short toast, then finish and exit anyway.
            try {
                Log.e("WPSLiteCrashHandler", th.getMessage());
                th.printStackTrace();
            } catch (Exception e) {
            }

            if (this.context != null) {
                Toast.makeText(context, InflaterHelper.parseString("app_unknownError"), Toast.LENGTH_SHORT).show();
            }

            finishActivity();
            exitProcess();
        }
    }

    /**
     * Package-private; does nothing for a non-Activity context and swallows any error thrown by
     * finish.
     */
    final void finishActivity() {
        try {
            if (this.context instanceof Activity) {
                Activity activity = (Activity) this.context;
                activity.finish();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Waits 3 s, then calls System.exit and killProcess. If the sleep is interrupted, the catch is
     * reached and neither exit call runs.
     */
    final void exitProcess() {
        try {
            Thread.sleep(3000L);
            if (Thread.currentThread().getId() == threadId) {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                System.exit(0);
                android.os.Process.killProcess(processId);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * True when at least one activity resolves ACTION_SENDTO with a bare mailto: URI under
     * MATCH_DEFAULT_ONLY.
     */
    private boolean hasMailClient() {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        List<ResolveInfo> data = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return data != null && data.size() != 0;
    }

    private static boolean isDomestic() {
        return !CustomAppConfig.isInternation();
    }
}
