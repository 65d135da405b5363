/*
 * Builds the Intent that opens a file in one of a fixed set of activity slots per document kind
 * (writer, spreadsheet, presentation, PDF), where each slot's activity is paired by index with a
 * process-name suffix in AppActivityTable. createOpenIntent classifies the path with
 * detectAppType, then resolveActivity either returns the activity of a record already held for
 * that path, flagging the extras to reuse its live process, or picks a slot from the running
 * processes of that kind. Records and processes come from the LabelManager and ProcessManager
 * singletons; when 19 records of a kind exist, one active record may be demoted and its process
 * killed first.
 */
package cn.norvavio.moffice.plugin.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.norvavio.io.file.parser.textual.helper.GuessOpenPattern;
import cn.norvavio.io.file.parser.textual.helper.OpenType;
import cn.norvavio.moffice.plugin.app.parser.OpenTypeMatcher;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OpenIntentHelper {
    private Context context;
    private OpenTypeMatcher typeMatcher;

    public OpenIntentHelper(Context context) {
        this.context = context;
        this.typeMatcher = new OpenTypeMatcher();
    }

    /**
     * When LabelManager holds a record for the path whose status is not NORMAL and a bundle is
     * given, that record's name is returned and INTENT_START_ALIVE_PROCESS is set; otherwise a
     * slot is chosen from processesByType and evictOldestRecord runs before returning. A type
     * outside the four branches leaves the slot tables null.
     */
    private String resolveActivity(Bundle bundle, String filePath, LabelRecord.DocumentType documentType) {
        String[] processSuffixes;
        String[] activityClasses;
        String firstActivity;
        List<ProcessInfo> processesByType = ProcessManager.getInstance(this.context).getProcessesByType(documentType);
        if (documentType == LabelRecord.DocumentType.PPT) {
            activityClasses = AppActivityTable.PPT_ACTIVITIES;
            processSuffixes = AppActivityTable.PPT_SUFFIXES;
            firstActivity = "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity0";
        } else if (documentType == LabelRecord.DocumentType.WRITER) {
            activityClasses = AppActivityTable.WRITER_ACTIVITIES;
            processSuffixes = AppActivityTable.WRITER_SUFFIXES;
            firstActivity = "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity0";
        } else if (documentType == LabelRecord.DocumentType.ET) {
            activityClasses = AppActivityTable.ET_ACTIVITIES;
            processSuffixes = AppActivityTable.ET_SUFFIXES;
            firstActivity = "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity0";
        } else if (documentType == LabelRecord.DocumentType.PDF) {
            activityClasses = AppActivityTable.PDF_ACTIVITIES;
            processSuffixes = AppActivityTable.PDF_SUFFIXES;
            firstActivity = "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity0";
        } else {
            processSuffixes = null;
            activityClasses = null;
            firstActivity = null;
        }
        ArrayList<LabelRecord> typeRecords = new ArrayList<>();
        LabelManager labelManager = LabelManager.getInstance(this.context);
        labelManager.collectByType(documentType, typeRecords);
        LabelRecord existingRecord = labelManager.findByPath(filePath);
        // A path with no record, or whose record is back to NORMAL, needs a fresh slot; so does a
        // call without a bundle, since the reuse flag has nowhere to go.
        if (existingRecord == null || existingRecord.status == LabelRecord.RecordStatus.NORMAL || bundle == null) {
            String packageName = this.context.getPackageName();
            String activityClassName = firstActivity;
            boolean foundReusable = false;
            int i = 0;
            // Look for a running process whose activity slot is not taken by another record
            while (true) {
                if (i >= processesByType.size()) {
                    break;
                }
                String processName = processesByType.get(i).processName;
                // Null when processName matches no packageName plus suffix.
                activityClassName = matchActivityClass(activityClasses, processSuffixes, processName, packageName);
                // A process qualifies when no record of this type uses its slot's activity and it
                // is not a ":presentation" process. hasRecordNamed treats a null name as unused,
                // so an unmatched process also qualifies and falls back to slot 0 below.
                if (!hasRecordNamed(typeRecords, activityClassName) && !processName.endsWith(":presentation")) {
                    if (activityClassName == null) {
                        activityClassName = activityClasses[0];
                    }
                    foundReusable = true;
                    break;
                }
                i++;
            }
            // No qualifying process: take the first slot whose process is not running; an empty
            // process list gives slot 0.
            if (!foundReusable) {
                activityClassName = pickFreeActivity(activityClasses, processSuffixes, processesByType, packageName);
            }
            // The path's own record is passed so it is never the one demoted.
            evictOldestRecord(typeRecords, existingRecord);
            return activityClassName;
        }
        String name = existingRecord.getName();
        bundle.putBoolean("INTENT_START_ALIVE_PROCESS", true);
        return name;
    }

    /**
     * Scans the first 20 suffixes in order, so both arrays need at least 20 entries. Example:
     * processName equal to packageName + processSuffixes[3] returns activityClasses[3].
     */
    private static String matchActivityClass(String[] activityClasses, String[] processSuffixes, String processName, String packageName) {
        int i = 0;
        while (i < 20) {
            if ((packageName + processSuffixes[i]).equals(processName)) {
                return activityClasses[i];
            }
            i++;
        }
        return null;
    }

    /**
     * Lowest slot whose process name is absent from processes; an empty list, or all 20 running,
     * yields slot 0.
     */
    private static String pickFreeActivity(String[] activityClasses, String[] processSuffixes, List<ProcessInfo> processes, String packageName) {
        if (processes.size() == 0) {
            return activityClasses[0];
        }
        for (int i = 0; i < 20; i++) {
            if (!hasProcessNamed(processes, packageName + processSuffixes[i])) {
                return activityClasses[i];
            }
        }
        return activityClasses[0];
    }

    /**
     * Does nothing unless exactly 19 records of the type exist. Gathers ACTIVATE records, sorts
     * them with LabelRecordComparator and, walking from the end, takes the first whose path
     * differs from openingRecord's (any record if openingRecord is null). That record is set to
     * NORMAL and its process killed; if every candidate matches the opening path, nothing changes.
     */
    private void evictOldestRecord(List<LabelRecord> typeRecords, LabelRecord openingRecord) {
        if (19 != typeRecords.size()) {
            return;
        }
        ArrayList activeRecords = new ArrayList();
        LabelManager labelManager = LabelManager.getInstance(this.context);
        labelManager.collectByStatus(LabelRecord.RecordStatus.ACTIVATE, activeRecords, true);
        Collections.sort(activeRecords, new LabelRecordComparator());
        LabelRecord evicted = null;
        int size = activeRecords.size() - 1;
        while (true) {
            if (size < 0) {
                break;
            }
            LabelRecord candidate = (LabelRecord) activeRecords.get(size);
            if (openingRecord == null || !candidate.filePath.equals(openingRecord.filePath)) {
                evicted = candidate;
                break;
            }
            size--;
        }
        if (evicted != null) {
            LabelManager.getInstance(this.context).setStatus(evicted.filePath, LabelRecord.RecordStatus.NORMAL);
            ProcessManager.getInstance(this.context).killRecordProcess(evicted);
        }
    }

    private static boolean hasRecordNamed(List<LabelRecord> records, String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasProcessNamed(List<ProcessInfo> processes, String processName) {
        for (int i = 0; i < processes.size(); i++) {
            if (processes.get(i).processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from the calling Activity's extras when the context is one. The alive-process flag is
     * dropped from that copy because it belonged to the previous launch; resolveActivity sets it
     * again only when a record is reused. A null path yields an intent with no target class.
     */
    public final Intent createOpenIntent(String filePath) {
        Intent intent = new Intent();
        Context context = this.context;
        if (context instanceof Activity) {
            intent.putExtras(((Activity) context).getIntent());
            intent.removeExtra("INTENT_START_ALIVE_PROCESS");
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        LabelRecord.DocumentType documentType = detectAppType(filePath);
        if (documentType != null) {
            String activityClassName = resolveActivity(extras, filePath, documentType);
            intent.setClassName(this.context, activityClassName);
            extras.putString("FILEPATH", filePath);
            // Only release SDK builds with a non-empty debug key get the app key extra.
            if (CustomAppConfig.isBuildReleaseSDK() && !TextUtils.isEmpty(CustomAppConfig.getDebugAppkey())) {
                intent.putExtra("WPS_LITE_APP_KEY", CustomAppConfig.getDebugAppkey());
            }
            if (CustomAppConfig.isAutoMergeAssets()) {
                intent.putExtra("WPS_LOAD_DEX_CUSTOM_PATH", "assets/wps_lite/dex/");
            }
            // Intent.getExtras returns a copy, so FILEPATH and the reuse flag reach the intent
            // only through this call.
            intent.putExtras(extras);
        }
        return intent;
    }

    public final void close() {
        OpenTypeMatcher openTypeMatcher = this.typeMatcher;
        if (openTypeMatcher != null) {
            openTypeMatcher.release();
        }
    }

    /**
     * Checks run in a fixed order: ambiguous paths go to content guessing, then writer,
     * spreadsheet, presentation and PDF; anything unmatched is WRITER. Only a null path returns
     * null.
     */
    public final LabelRecord.DocumentType detectAppType(String filePath) {
        if (filePath == null) {
            return null;
        }
        LabelRecord.DocumentType documentType = LabelRecord.DocumentType.WRITER;
        if (this.typeMatcher.isAmbiguous(filePath)) {
            // WORD or WEB give WRITER, ET falls through to the ET return at the end, any other
            // guess gives WRITER.
            OpenType guessOpenType = new GuessOpenPattern().guessOpenType(filePath);
            if (guessOpenType == OpenType.WORD || OpenType.WEB == guessOpenType) {
                return LabelRecord.DocumentType.WRITER;
            }
            if (guessOpenType != OpenType.ET) {
                return documentType;
            }
        } else if (this.typeMatcher.isWriter(filePath)) {
            return LabelRecord.DocumentType.WRITER;
        } else {
            if (!this.typeMatcher.isSpreadsheet(filePath)) {
                return this.typeMatcher.isPresentation(filePath) ? LabelRecord.DocumentType.PPT : this.typeMatcher.isPdf(filePath) ? LabelRecord.DocumentType.PDF : documentType;
            }
        }
        return LabelRecord.DocumentType.ET;
    }
}
