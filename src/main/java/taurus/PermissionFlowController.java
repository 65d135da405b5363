/*
 * Throttles repeated permission requests per host. A process-wide singleton keeps, for each host
 * hash code, a list of PermissionRequestRecord, one per distinct permission set. Each record
 * collects the elapsed-realtime timestamps of the requests that were let through.
 * shouldInterceptRequest is gated by a feature switch: it finds or creates the record, asks
 * isTooFrequent, and stamps the record only when the request passes. All record changes happen
 * inside the synchronized shouldInterceptRequest.
 */
package taurus;

import android.Manifest;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionFlowController {
    private static volatile PermissionFlowController instance;
    /**
     * The key is the host hashCode. When the weakly held list is gone, shouldInterceptRequest
     * starts a new empty list for that key.
     */
    private final SparseArray<WeakReference<List<PermissionRequestRecord>>> requestRecords;
    private final Set<String> flowControlPermissions;

    private PermissionFlowController() {
        this.requestRecords = new SparseArray<>(10);
        this.flowControlPermissions = new HashSet<>(8);
        this.flowControlPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        this.flowControlPermissions.add(Manifest.permission.READ_PHONE_STATE);
        // READ_EXTERNAL_STORAGE exists from API 16 (JELLY_BEAN), so it is only exempted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.flowControlPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public static PermissionFlowController getInstance() {
        // Double-checked locking: the volatile field publishes the fully built instance to other
        // threads.
        if (instance == null) {
            synchronized (PermissionFlowController.class) {
                if (instance == null) {
                    instance = new PermissionFlowController();
                }
            }
        }

        return instance;
    }

    private PermissionRequestRecord findRecord(List<PermissionRequestRecord> records, String[] permissions) {
        if (records != null && !records.isEmpty()) {
            for (PermissionRequestRecord record : records) {
                // Records are compared through CompatUtils.hasSameElements; the first match is
                // returned.
                if (CompatUtils.hasSameElements(record.permissions, permissions)) {
                    return record;
                }
            }
        }
        return null;
    }

    public synchronized boolean shouldInterceptRequest(String id, int hash, String[] permissions) {
        if (!FeatureSwitch3.isFeatureOpen("permission_flow_control_enabled")) {
            return false;
        }
        //filter for intercept permission request
        if (permissions != null && !this.flowControlPermissions.containsAll(Arrays.asList(permissions))) {
            WeakReference<List<PermissionRequestRecord>> recordsRef = this.requestRecords.get(hash);
            List<PermissionRequestRecord> records;
            if (recordsRef != null && recordsRef.get() != null) {
                records = recordsRef.get();
            } else {
                records = new ArrayList<>();
                this.requestRecords.put(hash, new WeakReference<>(records));
            }
            PermissionRequestRecord record = findRecord(records, permissions);
            if (record == null) {
                record = new PermissionRequestRecord(permissions);
                records.add(record);
            }

            if (isTooFrequent(record)) {
                PermissionLogger3.logError("It's too frequent to shouldIntercept permissions, " +
                        "name=" + id + ", permissions=" + Arrays.toString(permissions));
                return true;
            }

            // Only requests that pass are timestamped, so an intercepted call does not push the
            // window forward.
            record.recordTimestamp();
        }

        return false;
    }

    private boolean isTooFrequent(PermissionRequestRecord record) {
        if (record == null) {
            return false;
        }

        // With zero or one earlier timestamp, a request is never throttled.
        if (record.timestamps.size() <= 1) {
            return false;
        }

        boolean tooFrequent = false;
        long now = SystemClock.elapsedRealtime();
        //五秒内的请求认为是频繁请求
        long lastTs = record.timestamps.get(record.timestamps.size() - 1);
        // This is the 5-second rule: a pass less than 5000 ms after the previous pass is rejected,
        // and the list is not pruned on this branch.
        if (now - lastTs < 5000) {
            tooFrequent = true;
        }
        else {
            //一分钟内出现超过3次的请求，也认为是频繁请求
            int num = 0;
            Iterator<Long> iterator = record.timestamps.iterator();

            while(iterator.hasNext()) {
                long ts = iterator.next();
                if (now - ts < 60000L) {
                    ++num;
                } else {
                    // Timestamps 60 s old or more are dropped while counting, which keeps the list
                    // from growing.
                    iterator.remove();
                }
            }

            // Example: passes at 0, 10, 20 and 30 s, checked at 40 s. The last gap is 10 s, which
            // is not under 5 s. All four passes fall within 60 s, so num = 4 > 3 and the request
            // is too frequent.
            if (num > 3) {
                tooFrequent = true;
            }
        }

        return tooFrequent;
    }
}
