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

/**
 * Builds intents that open a file in one of a fixed set of numbered activities per document type,
 * reusing running processes or recycling old ones.
 */
public final class OpenIntentHelper {
    private Context context;
    private OpenTypeMatcher typeMatcher;

    public OpenIntentHelper(Context context) {
        this.context = context;
        this.typeMatcher = new OpenTypeMatcher();
    }

    /**
     * Returns the activity class for the file. If a record for this path exists, is not NORMAL,
     * and a bundle is given, its activity is reused and the bundle is flagged. Otherwise a slot is
     * chosen from the running processes.
     */
    private String resolveActivity(Bundle bundle, String str, LabelRecord.DocumentType documentType) {
        String[] strArr;
        String[] strArr2;
        String str2;
        List<ProcessInfo> processesByType = ProcessManager.getInstance(this.context).getProcessesByType(documentType);
        if (documentType == LabelRecord.DocumentType.PPT) {
            strArr2 = AppActivityTable.PPT_ACTIVITIES;
            strArr = AppActivityTable.PPT_SUFFIXES;
            str2 = "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity0";
        } else if (documentType == LabelRecord.DocumentType.WRITER) {
            strArr2 = AppActivityTable.WRITER_ACTIVITIES;
            strArr = AppActivityTable.WRITER_SUFFIXES;
            str2 = "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity0";
        } else if (documentType == LabelRecord.DocumentType.ET) {
            strArr2 = AppActivityTable.ET_ACTIVITIES;
            strArr = AppActivityTable.ET_SUFFIXES;
            str2 = "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity0";
        } else if (documentType == LabelRecord.DocumentType.PDF) {
            strArr2 = AppActivityTable.PDF_ACTIVITIES;
            strArr = AppActivityTable.PDF_SUFFIXES;
            str2 = "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity0";
        } else {
            strArr = null;
            strArr2 = null;
            str2 = null;
        }
        ArrayList<LabelRecord> arrayList = new ArrayList<>();
        LabelManager labelManager = LabelManager.getInstance(this.context);
        labelManager.collectByType(documentType, arrayList);
        LabelRecord findByPath = labelManager.findByPath(str);
        if (findByPath == null || findByPath.status == LabelRecord.RecordStatus.NORMAL || bundle == null) {
            String packageName = this.context.getPackageName();
            String str3 = str2;
            boolean z = false;
            int i = 0;
            // Look for a running process whose activity slot is not taken by another record
            while (true) {
                if (i >= processesByType.size()) {
                    break;
                }
                String str4 = processesByType.get(i).processName;
                str3 = matchActivityClass(strArr2, strArr, str4, packageName);
                // Processes ending in ":presentation" are never reused. A running process whose
                // name matches no slot falls back to the first activity.
                if (!hasRecordNamed(arrayList, str3) && !str4.endsWith(":presentation")) {
                    if (str3 == null) {
                        str3 = strArr2[0];
                    }
                    z = true;
                    break;
                }
                i++;
            }
            // No running process was reusable, so take the first slot whose process is not
            // running.
            if (!z) {
                str3 = pickFreeActivity(strArr2, strArr, processesByType, packageName);
            }
            // Runs whichever way the slot was found. It evicts only once 19 records of this type
            // exist.
            evictOldestRecord(arrayList, findByPath);
            return str3;
        }
        String name = findByPath.getName();
        // Tells the started activity to attach to the process already running for this file.
        bundle.putBoolean("INTENT_START_ALIVE_PROCESS", true);
        return name;
    }

    /**
     * Process names are the package name plus a suffix, and suffix i belongs to activity i. Both
     * arrays must hold at least 20 entries. Returns null when no suffix matches.
     */
    private static String matchActivityClass(String[] strArr, String[] strArr2, String str, String str2) {
        int i = 0;
        while (i < 20) {
            if ((str2 + strArr2[i]).equals(str)) {
                return strArr[i];
            }
            i++;
        }
        return null;
    }

    /**
     * Returns the first activity whose process is not running. With no processes, or all 20
     * running, it falls back to slot 0.
     */
    private static String pickFreeActivity(String[] strArr, String[] strArr2, List<ProcessInfo> list, String str) {
        if (list.size() == 0) {
            return strArr[0];
        }
        for (int i = 0; i < 20; i++) {
            if (!hasProcessNamed(list, str + strArr2[i])) {
                return strArr[i];
            }
        }
        return strArr[0];
    }

    /**
     * Acts only when exactly 19 records are in the list. It takes the last ACTIVATE record in
     * comparator order, skipping the file being opened, marks it NORMAL and kills its process. The
     * candidates are all ACTIVATE records, not only those of the list's type.
     */
    private void evictOldestRecord(List<LabelRecord> list, LabelRecord labelRecord) {
        if (19 != list.size()) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        LabelManager labelManager = LabelManager.getInstance(this.context);
        labelManager.collectByStatus(LabelRecord.RecordStatus.ACTIVATE, arrayList, true);
        Collections.sort(arrayList, new LabelRecordComparator());
        LabelRecord labelRecord2 = null;
        int size = arrayList.size() - 1;
        while (true) {
            if (size < 0) {
                break;
            }
            LabelRecord labelRecord3 = (LabelRecord) arrayList.get(size);
            if (labelRecord == null || !labelRecord3.filePath.equals(labelRecord.filePath)) {
                labelRecord2 = labelRecord3;
                break;
            }
            size--;
        }
        if (labelRecord2 != null) {
            LabelManager.getInstance(this.context).setStatus(labelRecord2.filePath, LabelRecord.RecordStatus.NORMAL);
            ProcessManager.getInstance(this.context).killRecordProcess(labelRecord2);
        }
    }

    private static boolean hasRecordNamed(List<LabelRecord> list, String str) {
        // A null name counts as absent, so a process matching no slot never blocks reuse.
        if (str == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(str)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasProcessNamed(List<ProcessInfo> list, String str) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).processName.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from the extras of the hosting Activity's intent, if any. For a null path, no target
     * class or FILEPATH is set.
     */
    public final Intent createOpenIntent(String str) {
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
        LabelRecord.DocumentType detectAppType = detectAppType(str);
        if (detectAppType != null) {
            String resolveActivity = resolveActivity(extras, str, detectAppType);
            intent.setClassName(this.context, resolveActivity);
            extras.putString("FILEPATH", str);
            if (CustomAppConfig.isBuildReleaseSDK() && !TextUtils.isEmpty(CustomAppConfig.getDebugAppkey())) {
                intent.putExtra("WPS_LITE_APP_KEY", CustomAppConfig.getDebugAppkey());
            }
            if (CustomAppConfig.isAutoMergeAssets()) {
                intent.putExtra("WPS_LOAD_DEX_CUSTOM_PATH", "assets/wps_lite/dex/");
            }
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
     * Returns null only for a null path, and anything unrecognised opens as WRITER. Ambiguous
     * names are settled by a content guess: WORD or WEB give WRITER, ET gives ET, and anything
     * else gives WRITER. Otherwise the checks run writer, spreadsheet, presentation, pdf, in that
     * order.
     */
    public final LabelRecord.DocumentType detectAppType(String str) {
        if (str == null) {
            return null;
        }
        LabelRecord.DocumentType documentType = LabelRecord.DocumentType.WRITER;
        if (this.typeMatcher.isAmbiguous(str)) {
            OpenType guessOpenType = new GuessOpenPattern().guessOpenType(str);
            if (guessOpenType == OpenType.WORD || OpenType.WEB == guessOpenType) {
                return LabelRecord.DocumentType.WRITER;
            }
            if (guessOpenType != OpenType.ET) {
                return documentType;
            }
        } else if (this.typeMatcher.isWriter(str)) {
            return LabelRecord.DocumentType.WRITER;
        } else {
            if (!this.typeMatcher.isSpreadsheet(str)) {
                return this.typeMatcher.isPresentation(str) ? LabelRecord.DocumentType.PPT : this.typeMatcher.isPdf(str) ? LabelRecord.DocumentType.PDF : documentType;
            }
        }
        return LabelRecord.DocumentType.ET;
    }
}
