/*
 * Ties one file path to the shared LabelManager list. openRecord first resets records whose
 * process is gone. For a record opening as ACTIVATE, it demotes every current ACTIVATE record to
 * BUSY before storing the new one. release drops the record for this session's path.
 */
package cn.norvavio.moffice.plugin.app.helper;

import android.content.Context;

import cn.norvavio.moffice.plugin.app.helper.LabelRecord.DocumentType;
import cn.norvavio.moffice.plugin.app.helper.LabelRecord.RecordStatus;

import java.util.ArrayList;
import java.util.List;

public final class LabelSession {
    private Context context;
    private String filePath;
    private ProcessManager processManager;

    public LabelSession(Context ctx, String path) {
        this.context = ctx;
        this.filePath = path;
        this.processManager = ProcessManager.getInstance(ctx);
    }

    /**
     * A null or empty path is ignored.
     */
    public final void release() {
        if (filePath != null && filePath.length() != 0) {
            LabelManager.getInstance(context).removeRecord(filePath);
        }
    }

    public final void openRecord(LabelRecord newRecord) {
        // DM records are never tracked.
        if (newRecord.type == DocumentType.DM) return;

        LabelManager manager = LabelManager.getInstance(context);
        List<LabelRecord> activeRecords = manager.getActiveRecords();
        processManager.markStaleRecords(activeRecords);

        // The demotion leaves one ACTIVATE record: if a.doc is ACTIVATE and b.doc opens as
        // ACTIVATE, a.doc becomes BUSY before updateRecord stores b.doc.
        if (RecordStatus.ACTIVATE == newRecord.status) {
            List<LabelRecord> activatedRecords = new ArrayList<LabelRecord>();
            LabelManager.getInstance(context).collectByStatus(RecordStatus.ACTIVATE, activatedRecords, false);
            for (LabelRecord r : activatedRecords) {
                LabelManager.getInstance(context).setStatus(r.filePath, RecordStatus.BUSY);
            }
        }
        LabelManager.getInstance(context).updateRecord(newRecord);
    }
}
