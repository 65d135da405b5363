/*
 * Keeps one process-wide list of LabelRecord entries for open documents, persisted through a
 * LabelFileStore created on first save or load. Most queries and changes first reload the list
 * from the store, which replaces the in-memory list, and persist after any change. updateRecord
 * and collectByStatus without reload work on whatever list the last load left. All public methods
 * synchronize on the single instance, so one operation finishes before another touches the list.
 */
package cn.norvavio.moffice.plugin.app.helper;

import android.content.Context;

import cn.norvavio.moffice.plugin.app.helper.LabelRecord.DocumentType;
import cn.norvavio.moffice.plugin.app.helper.LabelRecord.RecordStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LabelManager {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LabelManager instance;
    private Context context;
    /**
     * Replaced as a whole by each load; a null result from the store becomes an empty list.
     */
    private List<LabelRecord> records;
    private LabelStore store;

    private LabelManager(Context ctx) {
        this.context = ctx;
        this.records = new ArrayList<LabelRecord>();
    }

    /**
     * The instance keeps the application context of the first caller; ctx arguments on later calls
     * are ignored.
     */
    public static LabelManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (LabelManager.class) {
                if (instance == null) {
                    instance = new LabelManager(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void saveRecords(List<LabelRecord> recordList) {
        if (store == null) {
            store = new LabelFileStore(context);
        }
        store.save(recordList);
    }

    /**
     * Overwrites records with the stored list, so an entry changed in memory but not yet saved is
     * lost on the next load.
     */
    private List<LabelRecord> loadRecords() {
        if (store == null) {
            store = new LabelFileStore(context);
        }
        records = store.load();
        if (records == null) records = new ArrayList<LabelRecord>();
        return records;
    }

    private void persistRecords() {
        saveRecords(records);
    }

    /**
     * Path matching ignores case, unlike the exact equals used by updateRecord, setStatus and
     * removeRecord. A null or empty path returns null without loading. A NullPointerException
     * during the scan, such as from a record with a null filePath, also gives null.
     */
    public final synchronized LabelRecord findByPath(String path) {
        try {
            if (path != null && path.length() != 0) {
                loadRecords();
                for (int i = 0; i < records.size(); ++i) {
                    LabelRecord data = records.get(i);
                    if (data != null && data.filePath.equalsIgnoreCase(path)) {
                        return data;
                    }
                }
                return null;
            }
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Returns null, not an empty list, when the loaded list is empty; otherwise a new list of the
     * ACTIVATE or BUSY records, which may itself be empty.
     */
    public final synchronized List<LabelRecord> getActiveRecords() {
        loadRecords();
        RecordStatus status1 = RecordStatus.ACTIVATE;
        RecordStatus status2 = RecordStatus.BUSY;

        if (records == null || records.size() == 0) return null;

        List<LabelRecord> activeRecords = new ArrayList<LabelRecord>();
        for (int i = 0; i < records.size(); ++i) {
            LabelRecord record = records.get(i);
            if (record == null) continue;
            if (record.status == status1 || record.status == status2) {
                activeRecords.add(record);
            }
        }
        return activeRecords;
    }

    /**
     * Appends to the caller's list without clearing it; a record must have the given type and be
     * ACTIVATE or BUSY.
     */
    public final synchronized void collectByType(DocumentType docType, List<LabelRecord> results) {
        loadRecords();
        for (int i = 0; i < records.size(); ++i) {
            LabelRecord record = records.get(i);
            if (record == null) continue;
            if (record.type != docType) continue;
            if (record.status == RecordStatus.ACTIVATE || record.status == RecordStatus.BUSY) {
                results.add(record);
            }
        }
    }

    /**
     * With reload false, the list from the last load is scanned as is; LabelSession calls it that
     * way just after getActiveRecords has loaded.
     */
    public final synchronized void collectByStatus(RecordStatus statusFilter, List<LabelRecord> results, boolean reload) {
        if (reload) loadRecords();
        if (records == null) return;
        for (int i = 0; i < records.size(); ++i) {
            LabelRecord record = records.get(i);
            if (record == null) continue;
            if (record.status == statusFilter) {
                results.add(record);
            }
        }
    }

    /**
     * Stamps openTime with the current time. It then merges into the first record with the same
     * path (case-sensitive) or appends the record, and persists in both cases. A null record or an
     * empty path does nothing, and the list is not reloaded first.
     */
    public final synchronized void updateRecord(LabelRecord record) {
        if (record != null && record.filePath != null && record.filePath.length() != 0) {
            record.openTime = new Date();

            for (int i = 0; i < records.size(); ++i) {
                LabelRecord existing = records.get(i);
                if (existing != null && existing.filePath.equals(record.filePath)) {
                    // Another process now owns the path, so the old one is killed: existing pid
                    // 1200 and incoming pid 1300 kill 1200, and the copied pid becomes 1300.
                    if (existing.getPid() != record.getPid()) {
                        android.os.Process.killProcess(existing.getPid());
                    }

                    // The existing object is kept and its fields overwritten, so references
                    // already held to it see the new values while its filePath stays the same.
                    existing.editMode = record.editMode;
                    existing.openTime = record.openTime;
                    existing.status = record.status;
                    existing.tid = record.tid;
                    existing.type = record.type;
                    existing.setName(record.getName());
                    existing.setPid(record.getPid());
                    existing.needDeleteWhenLogout = record.needDeleteWhenLogout;
                    existing.isConverting = record.isConverting;

                    persistRecords();
                    return;
                }
            }
            records.add(record);
            persistRecords();
        }
    }

    public final synchronized boolean setStatus(String path, RecordStatus newStatus) {
        // records.size() is checked before the reload, so an empty in-memory list returns false
        // even if the store holds the path.
        if (records.size() != 0 && path != null && path.length() != 0) {
            loadRecords();
            for (int i = 0; i < records.size(); ++i) {
                LabelRecord record = records.get(i);
                if (record != null && record.filePath.equals(path)) {
                    boolean changed = false;
                    if (record.status != newStatus) {
                        record.status = newStatus;
                        changed = true;
                    }
                    // Setting ACTIVATE always refreshes openTime and saves, even when the status
                    // was already ACTIVATE.
                    if (newStatus == RecordStatus.ACTIVATE) {
                        record.openTime = new Date();
                        changed = true;
                    }
                    if (changed) {
                        persistRecords();
                    }
                    // true means the path was found, whether or not anything changed or was saved.
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final synchronized boolean removeRecord(String path) {
        if (path != null && path.length() != 0) {
            loadRecords();
            for (int i = 0; i < records.size(); ++i) {
                LabelRecord record = records.get(i);
                if (record != null && record.filePath.equals(path)) {
                    // Only the first record with this path is removed.
                    records.remove(i);
                    persistRecords();
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
