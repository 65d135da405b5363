/*
 * Holds the request history of one permission set on one host. PermissionFlowController matches
 * records by their permissions and reads and prunes the elapsed-realtime timestamps to throttle
 * requests.
 */
package taurus;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestRecord {
    final String[] permissions;
    final List<Long> timestamps;

    PermissionRequestRecord(String[] permissions) {
        this.permissions = permissions;
        this.timestamps = new ArrayList<>();
    }

    void recordTimestamp() {
        timestamps.add(SystemClock.elapsedRealtime());
    }
}
