/*
 * Looks up this app's running processes by process-name prefix through ActivityManager and relates
 * them to LabelManager records. markStaleRecords resets records whose pid is not among the
 * package's colon-named processes to NORMAL. getProcessesByType maps a document type to a
 * process-name suffix. killRecordProcess asks another process to stop with a broadcast.
 */
package cn.norvavio.moffice.plugin.app.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.norvavio.moffice.plugin.app.helper.LabelRecord.DocumentType;
import cn.norvavio.moffice.plugin.app.helper.LabelRecord.RecordStatus;

import java.util.ArrayList;
import java.util.List;

public final class ProcessManager {
    private static ProcessManager instance;
    private Context context;

    private ProcessManager(Context ctx) {
        this.context = ctx.getApplicationContext();
    }

    /**
     * The instance holds the application context of the first caller.
     */
    public static ProcessManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new ProcessManager(ctx);
        }
        return instance;
    }

    /**
     * Matching uses startsWith, so "pkg:" matches every process named "pkg:" plus anything; a null
     * list from the system gives an empty result.
     */
    private List<ProcessInfo> listProcessesByPrefix(String prefix) {
        List<ProcessInfo> result = new ArrayList<ProcessInfo>();
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        if (appList != null) {
            int count = appList.size();
            for (int i = 0; i < count; ++i) {
                ActivityManager.RunningAppProcessInfo appInfo = appList.get(i);
                if (appInfo.processName.startsWith(prefix)) {
                    ProcessInfo info = new ProcessInfo();
                    info.pid = appInfo.pid;
                    info.processName = appInfo.processName;
                    result.add(info);
                }
            }
        }
        return result;
    }

    private static boolean containsPid(List<ProcessInfo> list, int targetPid) {
        if (list == null || list.size() == 0) return false;
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            if (list.get(i).pid == targetPid) return true;
        }
        return false;
    }

    public final List<ProcessInfo> getProcessesByType(DocumentType type) {
        List<LabelRecord> records = new ArrayList<LabelRecord>();
        LabelManager.getInstance(context).collectByType(type, records);

        String processSuffix;
        // Types without a listed suffix use ":", which matches every colon-named process of the
        // package.
        switch (type) {
            case WRITER:
                processSuffix = ":writer";
                break;
            case ET:
                processSuffix = ":spreadsheet";
                break;
            case PPT:
                processSuffix = ":presentation";
                break;
            case PDF:
                processSuffix = ":pdfreader";
                break;
            default:
                processSuffix = ":";
                break;
        }

        // For WRITER this returns processes whose names start with the package name followed by
        // ":writer".
        List<ProcessInfo> matchedProcesses = listProcessesByPrefix(context.getPackageName() + processSuffix);
        for (LabelRecord record : records) {
        }
        return matchedProcesses;
    }

    /**
     * Asks the record's process to stop through the "cn.norvavio.moffice.stop" broadcast. A record
     * owned by the current pid gets no broadcast.
     */
    public final void killRecordProcess(LabelRecord record) {
        String path = record.filePath;
        String activityName = record.getName();
        int pid = record.getPid();

        if (pid != android.os.Process.myPid()) {
            Bundle extras = new Bundle();
            extras.putString("FILEPATH", path);
            extras.putString("activityname", activityName);
            extras.putInt("kill_activity_pid", pid);
            extras.putInt("stopflag", 257);

            Intent stopIntent = new Intent("cn.norvavio.moffice.stop");
            stopIntent.putExtras(extras);
            context.sendBroadcast(stopIntent);
        }
    }

    /**
     * The main process is named by the package alone, without ":", so it is not in
     * runningProcesses and a record it owns is also set to NORMAL. Each setStatus call reloads the
     * list from the store.
     */
    public final void markStaleRecords(List<LabelRecord> records) {
        if (records == null) return;

        List<ProcessInfo> runningProcesses = listProcessesByPrefix(context.getPackageName() + ":");
        for (LabelRecord record : records) {
            if (!containsPid(runningProcesses, record.getPid())) {
                LabelManager.getInstance(context).setStatus(record.filePath, RecordStatus.NORMAL);
            }
        }
    }
}
